package widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
    private final List<MediaFolder> folders = new ArrayList<>();
    private final FolderAdapter adapter = new FolderAdapter();

    public FolderPopup(MediaPickerActivity activity, View host) {
        this.activity = activity;
        this.host = host;
        listView = host.findViewById(R.id.folder_list);
        listView.setLayoutManager(new LinearLayoutManager(activity));
        listView.setAdapter(adapter);
        host.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        host.setVisibility(View.GONE);
    }

    public boolean isShowing() {
        return host.getVisibility() == View.VISIBLE;
    }

    public void show(List<MediaFolder> list) {
        folders.clear();
        if (list != null) {
            folders.addAll(list);
        }
        adapter.notifyDataSetChanged();
        host.setVisibility(View.VISIBLE);
    }

    public void dismiss() {
        host.setVisibility(View.GONE);
    }

    private class FolderAdapter extends RecyclerView.Adapter<FolderHolder> {
        @Override
        public FolderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FolderHolder(LayoutInflater.from(activity).inflate(R.layout.popup_media_folder_item, parent, false));
        }

        @Override
        public void onBindViewHolder(FolderHolder holder, int position) {
            holder.bind(folders.get(position));
        }

        @Override
        public int getItemCount() {
            return folders.size();
        }
    }

    private class FolderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView cover;
        private final TextView name;
        private final TextView count;
        private MediaFolder folder;

        FolderHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.image);
            name = itemView.findViewById(R.id.title);
            count = itemView.findViewById(R.id.count);
            itemView.setOnClickListener(this);
        }

        void bind(MediaFolder folder) {
            this.folder = folder;
            name.setText(folder.getName());
            count.setText(String.valueOf(folder.getCount()));
            AdHelper.loadThumbnail(cover, folder.getCoverPath(), R.drawable.load_image_fail, R.drawable.load_image_fail);
        }

        @Override
        public void onClick(View v) {
            dismiss();
            activity.selectFolder(folder);
        }
    }
}
