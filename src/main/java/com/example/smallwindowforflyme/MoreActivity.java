/*
 * Lists every installed activity that answers MAIN with the LAUNCHER category, shown by its label.
 * Tapping an entry saves the package name as the key and the label as the value in the "data"
 * preferences. The button opens the system picker for one image. An OK result keeps read access to
 * the picked URI and saves it under "ImgUri" in "backImg". Both paths then recreate the activity
 * held in MainActivity.mainActivity, so the home screen rebuilds from the saved preferences.
 */
package com.example.smallwindowforflyme;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the installed apps that have a launcher activity; tapping one adds its package name to the
 * "data" preferences. Its button picks the home screen's background image. Both rebuild the home
 * screen through MainActivity.mainActivity.
 */
public class MoreActivity extends AppCompatActivity {
    /**
     * Request code that lets onActivityResult tell the picker's reply from any other result.
     */
    static final int PICK_IMAGE = 1;
    /**
     * Kept as a field so the click listener can map a list position back to its ResolveInfo.
     */
    List<ResolveInfo> apps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);

        final PackageManager pm = getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        apps = pm.queryIntentActivities(intent, 0);
        List<String> names = new ArrayList<String>();
        for (ResolveInfo info : apps) {
            // Labels are added in the same order as apps, so list position i names apps.get(i).
            names.add(String.valueOf(info.loadLabel(pm)));
        }
        ListView appList = findViewById(R.id.appList);
        appList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        appList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // commit writes before it returns, so the home screen that is rebuilt next already
                // sees the new key.
                getSharedPreferences("data", MODE_PRIVATE).edit().putString(apps.get(position).activityInfo.packageName,
                        (String) parent.getItemAtPosition(position)).commit();
                MainActivity.mainActivity.recreate();
            }
        });

        findViewById(R.id.backImgBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pick = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                // CATEGORY_OPENABLE limits the picker to documents that can be opened as streams,
                // which the home screen reads later.
                pick.addCategory(Intent.CATEGORY_OPENABLE);
                pick.setType("image/*");
                startActivityForResult(pick, PICK_IMAGE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or any other request code, leaves the preferences as they were.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            // Without a persisted grant, read access to the URI would not last past this session.
            getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            getSharedPreferences("backImg", MODE_PRIVATE).edit().putString("ImgUri", uri.toString()).commit();
            MainActivity.mainActivity.recreate();
        }
    }
}
