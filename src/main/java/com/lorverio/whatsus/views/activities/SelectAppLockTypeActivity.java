/*
 * Builds the list of app lock choices shown on this screen and marks which one is currently
 * stored. onCreate wires the back button and the vertical list. onResume refills the shared
 * lockTypes list each time the screen comes back, so a lock set on another screen shows as
 * selected on return. The adapter wraps that same list instance, so the list is cleared and
 * refilled in place rather than replaced.
 */
package com.lorverio.whatsus.views.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.whatsus.R;

import app.lock.SyncManager;
import model.AppLockType;
import app.ui.AppLockTypeAdapter;
import app.ui2.AppUtils;
import app.ui2.BaseLocaleActivity;
import app.ui2.SpacingItemDecoration;

import java.util.ArrayList;

public class SelectAppLockTypeActivity extends BaseLocaleActivity implements View.OnClickListener {
    public RecyclerView lockTypesView;
    /**
     * The adapter holds this same list, so it must be changed in place. Assigning a new list would
     * leave the adapter showing the old rows.
     */
    public ArrayList<AppLockType> lockTypes = new ArrayList<>();
    /**
     * Created when the field is initialised, before onCreate runs, so it already exists when
     * initializeRecyclerView attaches it.
     */
    public AppLockTypeAdapter adapter = new AppLockTypeAdapter(lockTypes);


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_app_lock_type);
        initializeToolbar();
        initializeRecyclerView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared first so repeated resumes do not add duplicate rows. Without this, each return
        // would append four or five more entries.
        lockTypes.clear();
        // Lock type ids "0".."4"; the selected flag is "1" for the currently stored lock type, else "0"
        lockTypes.add(new AppLockType("0", getString(R.string.select_lock_type_no_lock_title_text), getString(R.string.select_lock_type_no_lock_description_text), SyncManager.getLockType().equals("0") ? "1" : "0", R.drawable.ic_no_app_lock));
        lockTypes.add(new AppLockType("1", getString(R.string.select_lock_type_pin_lock_title_text), getString(R.string.select_lock_type_pin_lock_description_text), SyncManager.getLockType().equals("1") ? "1" : "0", R.drawable.ic_pin_app_lock));
        lockTypes.add(new AppLockType("2", getString(R.string.select_lock_type_pattern_lock_title_text), getString(R.string.select_lock_type_pattern_lock_description_text), SyncManager.getLockType().equals("2") ? "1" : "0", R.drawable.ic_pattern_app_lock));
        lockTypes.add(new AppLockType("3", getString(R.string.select_lock_type_password_lock_title_text), getString(R.string.select_lock_type_password_lock_description_text), SyncManager.getLockType().equals("3") ? "1" : "0", R.drawable.ic_password_app_lock));
        // The biometric row is added only when the device check passes, so the list holds either
        // four or five rows.
        if (AppUtils.checkBiometricSupport(this, false))
            lockTypes.add(new AppLockType("4", getString(R.string.select_lock_type_biometric_lock_title_text), getString(R.string.select_lock_type_biometric_lock_description_text), SyncManager.getLockType().equals("4") ? "1" : "0", R.drawable.ic_biometric_app_lock));
        // A full refresh is needed because every row was replaced rather than inserted one at a
        // time.
        adapter.notifyDataSetChanged();
    }

    private void initializeToolbar() {
        ImageView ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
    }

    private void initializeRecyclerView() {
        lockTypesView = findViewById(R.id.rVAppLockTypes);
        SpacingItemDecoration itemDecoration = new SpacingItemDecoration(this, R.dimen.item_offset_large);
        lockTypesView.addItemDecoration(itemDecoration);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        lockTypesView.setLayoutManager(layoutManager);
        lockTypesView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.ivBack) {
            onBackPressed();
        }
    }

    /**
     * Starts the given activity with no extras or flags, and leaves this screen on the back stack.
     */
    public final void openActivity(Class<?> activity) {
        Intent intent = new Intent(this, activity);
        startActivity(intent);
    }
}
