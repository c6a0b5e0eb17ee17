/*
 * Shows the vault folders of one type as a vertical list and lets the user start creating a new
 * folder. onCreateView finds the two views, onViewCreated wires the new-folder row, and onStart
 * builds a fresh FoldersListAdapter over a FoldersSelection cursor. folderType is the state shared
 * by the click handler, the query and the adapter.
 */
package com.ralvotix.quicknote.activities.vault.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.activities.vault.base.BaseActivity;
import com.ralvotix.quicknote.activities.vault.database.FoldersSelection;
import com.ralvotix.quicknote.activities.vault.fragments.adapters.FoldersListAdapter;

public class FoldersFragmentList extends Fragment {

    public String TAG = FoldersFragmentList.class.getCanonicalName();

    private View rootView;
    RecyclerView rvFolders;
    FoldersListAdapter mAdapter;
    ConstraintLayout new_folder_constr;
    /**
     * Set only by the one-argument constructor; an instance made through the no-argument
     * constructor, as the framework does when it recreates a fragment, keeps the default 0.
     */
    public int folderType;

    public FoldersFragmentList() {
    }

    public FoldersFragmentList(int folderType) {
        this.folderType = folderType;

    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_list_folders, container, false);

        rvFolders = rootView.findViewById(R.id.folders_rv);
        new_folder_constr = rootView.findViewById(R.id.new_folder_constr);
        return rootView;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Casting getActivity() means the host must be a BaseActivity, or the click throws
        // ClassCastException.
        new_folder_constr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity)getActivity()).showAddFolderAlert(folderType,null,true);
            }
        });
    }

    /**
     * Each call runs the sorted folder query for folderType and installs a new adapter and layout
     * manager. Any exception is only logged at debug level, and the list keeps whatever adapter it
     * had.
     */
    public void setupAdapter(){
        try {
            Cursor mFoldersCursor = FoldersSelection.getInstance().getFoldersSortedBy(folderType);
            mAdapter = new FoldersListAdapter(getActivity(), mFoldersCursor,folderType);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            rvFolders.setLayoutManager(layoutManager);
            rvFolders.setAdapter(mAdapter);
        }
        catch (Exception e){
            Log.d(TAG,e.toString());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Calling this on every start, not once at view creation, means folders added or changed
        // while the fragment was stopped appear when it returns.
        setupAdapter();
    }


}
