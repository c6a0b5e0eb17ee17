#!/usr/bin/perl
# Rewrites aapt2-only resource syntax in unpacked AAR res/ copies so that Debian's aapt (v1) compiles them.
use strict; use warnings;
use File::Find; use File::Path qw(remove_tree);

for my $root (@ARGV) {
    # d. resource dirs qualified -v30 and up reference things that API 29's framework lacks
    opendir(my $dh, $root) or next;
    for my $d (readdir $dh) {
        remove_tree("$root/$d") if $d =~ /-v(\d+)/ && $1 >= 30;
    }
    closedir $dh;
    my %macro;
    my @files;
    find(sub { push @files, $File::Find::name if -f && /\.xml$/ }, $root);
    # e. collect <macro> definitions
    for my $f (@files) {
        open my $in, '<', $f or die; local $/; my $s = <$in>; close $in;
        while ($s =~ /<macro\s+name="([^"]+)"\s*>(.*?)<\/macro>/gs) { $macro{$1} = $2; }
    }
    for my $f (@files) {
        open my $in, '<', $f or die; local $/; my $s = <$in>; close $in;
        my $o = $s;
        my $values = $f =~ m{/values[^/]*/[^/]+$};
        $s =~ s/<id\s+name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g;                  # a.
        $s =~ s/<id\s+name="([^"]+)"\s*>\s*<\/id>/<item type="id" name="$1"\/>/g;
        $s =~ s/(<attr\s+name="android:[^"]+")\s+format="[^"]*"/$1/g;                       # b.
        $s =~ s/<attr\s+format="[^"]*"\s+(name="android:[^"]+")/<attr $1/g;
        $s =~ s/"\@id\//"\@+id\//g unless $values;                                            # c.
        $s =~ s/<macro\s+name="[^"]+"\s*>.*?<\/macro>\s*//gs;                                 # e.
        for (1..3) { $s =~ s/\@macro\/([\w.]+)/exists $macro{$1} ? $macro{$1} : "\@macro\/$1"/ge; }
        $s =~ s/<dimen\s+name="([^"]+)"\s*>([^<]*%)<\/dimen>/<item name="$1" type="dimen" format="fraction">$2<\/item>/g; # f.
        $s =~ s/\s+android:lStar="[^"]*"//g;                                                  # g.
        $s =~ s/<attr\s+name="android:lStar"\s*\/>\s*//g;
        if ($s ne $o) { open my $out, '>', $f or die; print $out $s; close $out; }
    }
}
