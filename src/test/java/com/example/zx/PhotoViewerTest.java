/*
 * Drives the picture viewer twice in one test. Opened from the main screen's avatar, it must carry
 * the signed-in user's icon address and hide the delete button. Opened on a copied local file with
 * flag 1, its delete button and the dialog's confirm must finish it with result code 20 and a true
 * delete extra. Both openings wait for the decoded picture's width through the polling helper.
 */
package com.example.zx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.example.Utils.UserTools;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/** The picture viewer: a picture by URL, or a picked local file that it offers to delete. */
public class PhotoViewerTest extends AppTest {

	@Test
	public void theViewerShowsAPictureByUrlOrAPickedFileWhichItCanDelete() throws Exception {
		MainActivity main = signIn("13800000000", "abc123");
		main.findViewById(R.id.imageView1).performClick();
		PhotoBrowerActivity avatar = next(PhotoBrowerActivity.class);
		// The viewer gets the address stored for the user, not a copy of the picture.
		assertEquals(UserTools.getUser(main).getUserIcon(), avatar.getIntent().getStringExtra("photoUrl"));
		assertEquals(View.GONE, avatar.findViewById(R.id.id_photo_delete).getVisibility());
		awaitPictureWidth(avatar, 96);

		// A picked picture, by its path with flag 1 as the posting screens open it.
		File picked = new File(main.getCacheDir(), "picked.png");
		// Copies without REPLACE_EXISTING, so this throws FileAlreadyExistsException if picked.png
		// is already in the cache directory.
		Files.copy(new File("stubs/data/cover_green.png").toPath(), picked.toPath());
		PhotoBrowerActivity viewer = launch(PhotoBrowerActivity.class, new Intent(main, PhotoBrowerActivity.class)
				.putExtra("photoUrl", picked.getPath()).putExtra("flag", 1));
		awaitPictureWidth(viewer, 120);
		click(viewer, R.id.id_photo_delete);
		latestDialog().findViewById(R.id.id_delete_ok).performClick();
		assertTrue(viewer.isFinishing());
		// Code 20 with delete set is the answer that RewardTest feeds back to the add-reward
		// screen after a deletion.
		assertEquals(20, shadowOf(viewer).getResultCode());
		assertTrue(shadowOf(viewer).getResultIntent().getBooleanExtra("delete", false));
	}

	/**
	 * Polls until id_photo holds a drawable of exactly the given intrinsic width; the null check
	 * goes first because the drawable may not be set yet.
	 */
	private static void awaitPictureWidth(Activity viewer, final int width) {
		final ImageView photo = (ImageView) viewer.findViewById(R.id.id_photo);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return photo.getDrawable() != null && photo.getDrawable().getIntrinsicWidth() == width;
			}
		});
	}
}
