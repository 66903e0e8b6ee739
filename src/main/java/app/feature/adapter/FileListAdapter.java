package app.feature.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lists the folders and files of one directory, folders first, for the file manager. It keeps
 * the directory it shows and can step into a folder or back to the parent.
 */
public class FileListAdapter extends BaseAdapter {
    public Context context;
    public String currentPath;
    public List<File> files = new ArrayList<>();
    public int selectedPosition = -1;

    public FileListAdapter(Context context, String path) {
        this.context = context;
        loadDirectory(path);
    }

    public final void loadDirectory(String path) {
        currentPath = path;
        selectedPosition = -1;
        files.clear();
        File[] list = path == null ? null : new File(path).listFiles();
        if (list != null) {
            for (File file : list) {
                if (!file.isHidden()) {
                    files.add(file);
                }
            }
            Collections.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    if (a.isDirectory() != b.isDirectory()) {
                        return a.isDirectory() ? -1 : 1;
                    }
                    return a.getName().compareToIgnoreCase(b.getName());
                }
            });
        }
        notifyDataSetChanged();
    }

    /** The directory shown now. */
    public String getPath() {
        return currentPath;
    }

    public String getFilePath(int position) {
        if (position < 0 || position >= files.size()) {
            return null;
        }
        return files.get(position).getAbsolutePath();
    }

    /** The path of the tapped entry; a folder is opened at once. */
    public String getItemPath(int position) {
        String path = getFilePath(position);
        if (path != null && new File(path).isDirectory()) {
            return enterDirectory(position);
        }
        selectItem(position);
        return path;
    }

    /** Opens the folder at position and returns its path, or null when it is not a folder. */
    public String enterDirectory(int position) {
        String path = getFilePath(position);
        if (path == null || !new File(path).isDirectory()) {
            return null;
        }
        loadDirectory(path);
        return currentPath;
    }

    /** Shows the parent folder and returns its path; stays put at the top. */
    public String backToParent() {
        if (currentPath != null) {
            File parent = new File(currentPath).getParentFile();
            if (parent != null && parent.canRead()) {
                loadDirectory(parent.getAbsolutePath());
            }
        }
        return currentPath;
    }

    public void selectItem(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        File file = files.get(position);
        TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
        textView.setText(file.isDirectory() ? file.getName() + File.separator : file.getName());
        convertView.setBackgroundColor(position == selectedPosition ? Color.parseColor("#FFCFE3FB") : Color.TRANSPARENT);
        return convertView;
    }
}
