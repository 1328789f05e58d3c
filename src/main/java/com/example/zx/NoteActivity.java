/*
 * Hosts a pager with a tab strip of post lists, one page per entry of the note_items array, and
 * buttons that open the post search and post writing screens.
 */
package com.example.zx;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.example.zx.fragment.NoteFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.viewpagerindicator.TabPageIndicator;

/**
 * 答疑: the post lists (all posts, posts offering a reward, my posts), with the ways into the post
 * search and into writing a post.
 */
public class NoteActivity extends FragmentActivity {

    @ViewInject(R.id.id_viewpager)
    private ViewPager viewPager;

    @ViewInject(R.id.id_indicator)
    private TabPageIndicator indicator;

    @ViewInject(R.id.id_note_search)
    private TextView search;

    @ViewInject(R.id.id_note_write)
    private TextView write;

    /**
     * The page titles; the array's length is also the page count, and each page's position goes to
     * NoteFragment.
     */
    private String[] items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note);

        // Must follow setContentView, since the annotated fields are looked up in the inflated
        // layout.
        ViewUtils.inject(this);

        // One page per list type of sousouList2: 0 all, 1 with a reward, 2 my own posts.
        items = getResources().getStringArray(R.array.note_items);
        // A state adapter may drop off-screen pages' fragments, and getItem then builds a new
        // NoteFragment for that position.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return items.length;
            }

            @Override
            public Fragment getItem(int position) {
                return new NoteFragment(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return items[position];
            }
        });
        // Comes after setAdapter, because the indicator takes its tabs from the adapter's
        // getPageTitle.
        indicator.setViewPager(viewPager);

        // Both buttons only start another screen, and this one stays underneath it.
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NoteActivity.this, NoteSearchActivity.class));
            }
        });
        write.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NoteActivity.this, WriteActivity.class));
            }
        });
    }
}
