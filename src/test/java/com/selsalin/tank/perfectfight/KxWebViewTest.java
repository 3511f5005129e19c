/*
 * Drives KxWebView under Robolectric to check how it swaps views. At launch the GL view sits in
 * mContentLayout, which is the activity's content root. openWebView hides the GL view and puts
 * mWebView and mBackButton in mWebLayout. Either the button or the back key then detaches
 * mWebLayout and shows the GL view again.
 */
package com.selsalin.tank.perfectfight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KxWebViewTest {
	@Test
	public void webPageHidesTheGlViewUntilClosedOrBack() {
		KxWebView activity = Robolectric.buildActivity(KxWebView.class).setup().get();
		assertSame(activity.mContentLayout, ((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0));
		assertSame(activity.mContentLayout, activity.mGlSurfaceView.getParent());
		// Back is pressed before any page is open, and the rest of the test runs on from that
		// state, so the press must leave the launch layout usable.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

		activity.openWebView();
		assertEquals(View.GONE, activity.mGlSurfaceView.getVisibility());
		assertSame(activity.mWebLayout, activity.mWebView.getParent());
		assertSame(activity.mWebLayout, activity.mBackButton.getParent());
		// A non-null last URL shows that openWebView also loaded a page, not just swapped the
		// views.
		assertNotNull(shadowOf(activity.mWebView).getLastLoadedUrl());
		activity.mBackButton.performClick();
		assertEquals(View.VISIBLE, activity.mGlSurfaceView.getVisibility());
		assertNull(activity.mWebLayout.getParent());

		// Opening a second time shows that a detached mWebLayout can be attached again, and that
		// the back key closes it just as the button does.
		activity.openWebView();
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.VISIBLE, activity.mGlSurfaceView.getVisibility());
		assertNull(activity.mWebLayout.getParent());
	}
}
