// Stand-in for the AndroidFilePicker library (not served): FilePickerActivity, the picker screen.
// It lists the folders and the files of the registered types in a folder, passes the listing
// through the config's filter, opens a tapped folder (".." goes up), and returns a tapped file:
// its path is kept for obtainData() and the screen ends with RESULT_OK.
package me.rosuh.filepicker;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import me.rosuh.filepicker.bean.FileItemBeanImpl;
import me.rosuh.filepicker.config.FilePickerConfig;
import me.rosuh.filepicker.config.FilePickerManager;
import me.rosuh.filepicker.filetype.FileType;

public class FilePickerActivity extends Activity {
    private final ArrayList<FileItemBeanImpl> items = new ArrayList<>();
    private FilePickerConfig config;
    private File root;
    private File folder;
    private TextView pathView;
    private ArrayAdapter<FileItemBeanImpl> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = FilePickerManager.INSTANCE.getConfig();
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        pathView = new TextView(this);
        pathView.setId(android.R.id.title);
        layout.addView(pathView);
        ListView listView = new ListView(this);
        listView.setId(android.R.id.list);
        adapter = new ArrayAdapter<FileItemBeanImpl>(this, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                FileItemBeanImpl item = items.get(position);
                view.setText(isParent(position) ? ".." : new File(item.getFilePath()).getName() + (item.isDir() ? "/" : ""));
                Integer icon = item.isDir() ? null : iconOf(new File(item.getFilePath()).getName());
                view.setCompoundDrawablesWithIntrinsicBounds(icon == null ? 0 : icon, 0, 0, 0);
                return view;
            }
        };
        listView.setAdapter(adapter);
        // A tap on a file ends the picker at once with that path; the library's picker instead
        // lets the user select items and confirm them with a button.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            FileItemBeanImpl item = items.get(position);
            if (item.isDir()) {
                show(new File(item.getFilePath()));
            } else {
                FilePickerManager.INSTANCE.saveData(Collections.singletonList(item.getFilePath()));
                setResult(RESULT_OK);
                finish();
            }
        });
        layout.addView(listView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(layout);

        root = Environment.getExternalStorageDirectory();
        if (root == null || !root.canRead()) {
            root = getExternalFilesDir(null);
        }
        show(root);
    }

    private void show(File dir) {
        folder = dir;
        pathView.setText(dir.getPath());
        ArrayList<FileItemBeanImpl> listing = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                // hidden files are not shown
                if (!file.getName().startsWith(".") && (file.isDirectory() || isShown(file.getName()))) {
                    listing.add(new FileItemBeanImpl(file.getPath(), file.isDirectory()));
                }
            }
        }
        if (config.getFilter() != null) {
            listing = config.getFilter().doFilter(listing);
        }
        // folders first, then by name
        listing.sort(Comparator.comparing((FileItemBeanImpl item) -> !item.isDir())
                .thenComparing(item -> new File(item.getFilePath()).getName(), String.CASE_INSENSITIVE_ORDER));
        items.clear();
        if (!dir.equals(root)) {
            items.add(new FileItemBeanImpl(dir.getParent(), true));
        }
        items.addAll(listing);
        adapter.notifyDataSetChanged();
    }

    private boolean isParent(int position) {
        return position == 0 && !folder.equals(root);
    }

    // with no type registered every file is shown
    private boolean isShown(String fileName) {
        return config.getFileTypes().isEmpty() || iconOf(fileName) != null;
    }

    // the icon of the first registered type that takes the file name, or null
    private Integer iconOf(String fileName) {
        for (FileType type : config.getFileTypes()) {
            if (type.verify(fileName)) {
                return type.getFileIconResId();
            }
        }
        return null;
    }
}
