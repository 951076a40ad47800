/*
 * Shows the stickers loaded by StickerTrayPresenter in a horizontal list and passes a picked one
 * back to the presenter. The presenter is created with the fragment, so setComposerView can be
 * called before the fragment is attached. onCreate gives it the room id, onCreateView starts
 * loadTray, and the presenter answers through showStickers, showTrayUnavailable or
 * showToastMessage. Rows report picks through a weakly held listener, and detaching calls
 * leaveRoom.
 */
package com.daltaro.composer.sticker;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.creator.mattsteffanina.R;
import com.daltaro.UiHelper;
import com.daltaro.composer.ComposerView;
import com.daltaro.model.festival.Sticker;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Tray of the backend's stickers, shown above the composer. A pick posts the sticker to the room
 * given by the ROOM_ID argument.
 */
public class StickerFragment extends Fragment implements StickerTrayView {

    private RecyclerView recyclerView;
    private View progressBar;
    private View emptyView;

    /**
     * Built at field initialisation with this fragment as its view, so it exists for the
     * fragment's whole life, including before onCreate.
     */
    private StickerTrayPresenter stickerTrayPresenter = new StickerTrayPresenter(this);

    /**
     * Holds the fragment weakly and does nothing once it has been collected.
     */
    private StickerTrayAdapter.StickerSelectListener selectListener = new WeakStickerSelectListener(this);

    public StickerTrayPresenter getStickerTrayPresenter() {
        return stickerTrayPresenter;
    }

    public void setComposerView(ComposerView composerView) {
        stickerTrayPresenter.setComposerView(composerView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // A missing bundle leaves the room id null, and so does a bundle without ROOM_ID.
        stickerTrayPresenter.setRoomId(bundle == null ? null : bundle.getString("ROOM_ID"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sticker_tray, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.sticker_tray_list);
        progressBar = rootView.findViewById(R.id.sticker_tray_progress);
        emptyView = rootView.findViewById(R.id.sticker_tray_empty);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        // The progress bar stays until the tray arrives or fails.
        progressBar.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        stickerTrayPresenter.loadTray();
        return rootView;
    }

    @Override
    public void showStickers(List<Sticker> stickers) {
        // recyclerView is set only in onCreateView and never cleared, so this drops only a result
        // that arrives before the first view is made.
        if (recyclerView == null) return;
        progressBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        // Each result gets a fresh adapter, and every adapter shares the one weak listener.
        recyclerView.setAdapter(new StickerTrayAdapter(stickers, selectListener, UiHelper.dpHundred));
    }

    @Override
    public void showTrayUnavailable() {
        if (recyclerView == null) return;
        progressBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showToastMessage(int resId) {
        // getActivity is null while the fragment is detached, so a late message is dropped instead
        // of shown.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Detaching is reported as a cancelled sticker pick for the room.
        stickerTrayPresenter.leaveRoom();
    }

    private static class WeakStickerSelectListener implements StickerTrayAdapter.StickerSelectListener {

        private WeakReference<StickerFragment> fragmentRef;

        private WeakStickerSelectListener(StickerFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onStickerSelected(Sticker sticker) {
            StickerFragment fragment = fragmentRef.get();
            if (fragment != null) {
                // Reaches the fragment's private presenter field directly, so the pick goes to the
                // presenter of the fragment that built this listener.
                fragment.stickerTrayPresenter.onStickerSelected(sticker);
            }
        }
    }
}
