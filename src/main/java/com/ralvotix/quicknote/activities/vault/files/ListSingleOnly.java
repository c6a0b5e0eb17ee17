/*
 * Adapter over the entry names of one parent folder. Each row shows the name, with a folder icon
 * for directories or a Glide-loaded preview of a file, using a file placeholder.
 */
package com.ralvotix.quicknote.activities.vault.files;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.activities.vault.utils.SharedPref;

import java.io.File;

public class ListSingleOnly extends ArrayAdapter<String> {
    private final Activity context;
    private final String[] names;
    /**
     * Joined with "/" and each name to form the entry's path.
     */
    String ParentFolder;
    public ListSingleOnly(Activity context, String[] names, String parentFolder) {
        super(context, R.layout.list_single_only, names);
        this.context = context;
        this.names = names;
        this.ParentFolder = parentFolder;
    }
    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        LayoutInflater inflater = context.getLayoutInflater();
        View rowView = inflater.inflate(R.layout.list_single_only, null, true);
        ImageView imageView = rowView.findViewById(R.id.img);
        imageView.setColorFilter(SharedPref.get_Theme_Color(), PorterDuff.Mode.SRC_IN);

        TextView txtTitle = rowView.findViewById(R.id.txt);
        txtTitle.setText(names[position]);
        // With parent "/a" and name "b.jpg", the path checked is "/a/b.jpg". An entry that is
        // neither a directory nor a file keeps the layout's own image, tinted.
        if(new File(ParentFolder+"/"+names[position]).isDirectory()){

            imageView.setImageResource(R.drawable.ic_folder);

        } else if(new File(ParentFolder+"/"+names[position]).isFile()){

            Glide.with(context).load(new File(ParentFolder+"/"+names[position])).placeholder(R.drawable.ic_file).into(imageView);

        }
        return rowView;
    }
}
