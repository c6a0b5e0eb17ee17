package com.ralvotix.quicknote.database;

/**
 * The row type that TagDao names. Nothing stores or reads tags yet.
 */
public class Tag {
}
