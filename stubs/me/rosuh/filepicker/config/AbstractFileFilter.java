// Stand-in for the AndroidFilePicker library (not served): AbstractFileFilter, which picks the
// items of a folder listing that the picker shows.
package me.rosuh.filepicker.config;

import java.util.ArrayList;

import h.a.a.c.c;

public abstract class AbstractFileFilter {
    // doFilter
    public abstract ArrayList<c> a(ArrayList<c> listData);
}
