/*
 * The host view's visibility is the popup's only open or closed state. show copies the given
 * folders into a list the adapter reads directly, then reveals the host; a row tap closes the
 * popup before handing the folder to the activity. Taps on the host itself go through the
 * activity's back handling rather than calling dismiss here.
 */
package widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.richeditorlibrary.activity.MediaPickerActivity;
import com.prisario.richeditorlibrary.entity.MediaFolder;

import java.util.ArrayList;
import java.util.List;

import loader.AdHelper;
import note.reminder.notepad.notebook.R;

/**
 * The picker's folder list, shown in the host view under the title. Picking a folder hands it to
 * the picker; a tap beside the list closes it.
 */
public class FolderPopup {
    private final MediaPickerActivity activity;
    private final View host;
    private final RecyclerView listView;
    /**
     * Shared by reference with the adapter, so every change must be followed by a notify call.
     */
    private final List<MediaFolder> folders = new ArrayList<>();
    private final ItemListAdapter<MediaFolder> adapter;

    public FolderPopup(MediaPickerActivity activity, View host) {
        this.activity = activity;
        this.host = host;
        listView = host.findViewById(R.id.folder_list);
        listView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new ItemListAdapter<MediaFolder>(folders, R.layout.popup_media_folder_item) {
            @Override
            protected void bind(View itemView, MediaFolder folder) {
                ((TextView) itemView.findViewById(R.id.title)).setText(folder.getName());
                ((TextView) itemView.findViewById(R.id.count)).setText(String.valueOf(folder.getCount()));
                AdHelper.loadThumbnail((ImageView) itemView.findViewById(R.id.image), folder.getCoverPath(), R.drawable.load_image_fail, R.drawable.load_image_fail);
            }

            @Override
            protected void onItemClick(MediaFolder folder) {
                // Hidden first, so the list is gone before the activity handles the chosen folder.
                dismiss();
                FolderPopup.this.activity.selectFolder(folder);
            }
        };
        listView.setAdapter(adapter);
        host.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        // Starts hidden; show must be called to open it.
        host.setVisibility(View.GONE);
    }

    public boolean isShowing() {
        return host.getVisibility() == View.VISIBLE;
    }

    public void show(List<MediaFolder> list) {
        folders.clear();
        // A null list leaves the popup open with no rows.
        if (list != null) {
            folders.addAll(list);
        }
        // The whole list is replaced, so a full refresh is used rather than per-item notices.
        adapter.notifyDataSetChanged();
        host.setVisibility(View.VISIBLE);
    }

    public void dismiss() {
        host.setVisibility(View.GONE);
    }
}
