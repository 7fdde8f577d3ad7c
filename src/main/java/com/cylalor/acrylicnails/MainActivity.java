/*
 * Root list screen. It reads fully qualified activity class names from a string array and titles
 * each one from a string resource named after its simple name. It starts the class of the tapped
 * row.
 */
package com.cylalor.acrylicnails;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The app's root screen (activity 000): the screens named in R.array.activity_000_classes, each
 * shown by its title; a tap opens it.
 */
public class MainActivity extends ListActivity {
    private String[] classNames;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        classNames = getResources().getStringArray(R.array.activity_000_classes);
        String[] titles = new String[classNames.length];
        for (int i = 0; i < classNames.length; i++) {
            // For example, "a.b.Foo" gives "Foo" and the resource Foo_activity_title; a name
            // without dots is used whole.
            String name = classNames[i].substring(classNames[i].lastIndexOf('.') + 1);
            titles[i] = getString(getResources().getIdentifier(name + "_activity_title", "string", getPackageName()));
        }
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        try {
            // Positions follow the array order; a class name that does not load starts nothing.
            ActivityLauncher.launch(this, new Intent(this, Class.forName(classNames[position])));
        } catch (ClassNotFoundException ignored) {
        }
    }
}
