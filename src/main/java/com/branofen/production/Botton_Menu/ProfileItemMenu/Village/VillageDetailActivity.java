/*
 * Detail screen started from the village list; it only inflates activity_village_detail and reads
 * nothing from the starting Intent.
 */
package com.branofen.production.Botton_Menu.ProfileItemMenu.Village;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.branofen.production.R;

public class VillageDetailActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_village_detail);
    }
}
