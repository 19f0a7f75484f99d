/*
 * Plays the system around the app's activities, all on the test thread. open builds an activity
 * with Robolectric and pushes its controller onto stack. handOn turns the intents the app started
 * into activities or services, and pops finished activities, returning their results to the
 * activity recorded in requesters. settle drives everything: it steps the paused main looper,
 * draws dirty views and calls handOn. It returns once app threads are gone and nothing has
 * happened for 60 rounds in a row, or after 60 seconds. Each user action works on the showing
 * dialog or screen, then settles, so a test sees the action's effects when the call returns.
 */
package com.bratator.geneatiqueMobile.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Host setup, not the app's code: does what Android does around the app's activities (starts the
 * activities and services they ask for, keeps the back stack, delivers results) and lets a test or
 * the launcher tap, type and press back as a user would.
 */
public class Phone {
	/**
	 * Controllers in start order. The last one is the foreground activity and the only one
	 * resumed.
	 */
	public final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	/**
	 * Services started so far, in start order. Nothing here stops or destroys them.
	 */
	public final List<Service> services = new ArrayList<Service>();
	/** The activity that showed when each activity was started: the one a result goes back to. */
	private final java.util.Map<Activity, Activity> requesters = new java.util.HashMap<Activity, Activity>();

	/** Starts the manifest's LAUNCHER activity. */
	public Phone launch() throws Exception {
		// Limiting the query to the app's package keeps it to this app's activities. The first
		// match wins, and an empty result throws IndexOutOfBoundsException.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		main.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
		open(main);
		return this;
	}

	/**
	 * Does what the system does when an activity starts: the current top loses focus, then pauses
	 * and stops, before setup creates, starts and resumes the new one. The intent must name a
	 * component, or getComponent returns null and the call throws.
	 */
	@SuppressWarnings("unchecked")
	private void open(Intent intent) throws Exception {
		if (!stack.isEmpty())
			top().onWindowFocusChanged(false);
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		if (!stack.isEmpty())
			stack.get(stack.size() - 1).pause().stop();
		// Read before the new controller is pushed, because screen() reads the top of the stack.
		// Inside tabs this is the current child, so a result later returns to the activity that
		// asked.
		Activity requester = stack.isEmpty() ? null : screen();
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
		// Keyed by activity object. Entries are never removed, so they last as long as this Phone.
		requesters.put(c.get(), requester);
		stack.add(c);
		c.setup();
	}

	public Activity top() {
		return stack.get(stack.size() - 1).get();
	}

	/** The activity whose screen shows: inside tabs and activity groups, the current child. */
	public Activity screen() {
		Activity act = top();
		// Descends through nested groups, because a tab's current child may itself be an
		// ActivityGroup. A group with no current child is the screen itself.
		while (act instanceof ActivityGroup && ((ActivityGroup) act).getLocalActivityManager().getCurrentActivity() != null)
			act = ((ActivityGroup) act).getLocalActivityManager().getCurrentActivity();
		return act;
	}

	/** Runs the main looper and waits for the app's own threads, then does what they asked for. */
	public void settle() throws Exception {
		// The loop ends after 60 quiet rounds in a row, or when the 60 s wall-clock limit passes;
		// a timeout raises no error. Each round advances looper time by 10 ms, so 60 quiet rounds
		// also run tasks posted up to 600 ms ahead.
		long end = System.currentTimeMillis() + 60000;
		for (int quiet = 0; quiet < 60 && System.currentTimeMillis() < end;) {
			// the main looper runs as soon as the app's threads post to it, as on a phone
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
			if (!stack.isEmpty() && top().getWindow().getDecorView().isDirty()) {
				// drawing lets scrolls such as the pager's move on
				top().getWindow().getDecorView().draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888)));
			}
			// The non-short-circuit | makes handOn run even while app threads are alive; with ||
			// their intents would wait until the threads end. Any action resets quiet to 0.
			boolean busy = appThreadsAlive() | handOn();
			quiet = busy ? 0 : quiet + 1;
			// Gives the app's background threads time to run between rounds.
			Thread.sleep(1);
		}
	}

	/** The app's own threads that are still running. */
	public static List<Thread> appThreads() {
		// A thread counts as the app's when any frame of its stack is in an app class outside the
		// host package. A pool thread running app code counts; an idle one does not. The calling
		// thread never counts.
		List<Thread> rs = new ArrayList<Thread>();
		for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet())
			for (StackTraceElement frame : t.getValue())
				if (t.getKey() != Thread.currentThread() && t.getKey().isAlive()
						&& frame.getClassName().startsWith("com.bratator.") && !frame.getClassName().contains(".host.")) {
					rs.add(t.getKey());
					// One matching frame is enough, and breaking keeps the thread from being added
					// twice.
					break;
				}
		return rs;
	}

	private static boolean appThreadsAlive() {
		return !appThreads().isEmpty();
	}

	/** Starts what the activities and services asked for, and closes finished activities. */
	private boolean handOn() throws Exception {
		boolean acted = false;
		ShadowApplication inst = shadowOf(RuntimeEnvironment.getApplication());
		Intent service;
		// Services start before activities in each call. Each one is created and then gets
		// onStartCommand with startId equal to its position plus one, so the third service gets 3.
		// The first resolved service class is used.
		while ((service = inst.getNextStartedService()) != null) {
			List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentServices(service, 0);
			@SuppressWarnings("unchecked")
			Class<? extends Service> cls = (Class<? extends Service>) Class.forName(found.get(0).serviceInfo.name);
			Service s = Robolectric.buildService(cls, service).create().startCommand(0, services.size() + 1).get();
			services.add(s);
			acted = true;
		}
		Intent next;
		// Intents that name a component of this app open here. Implicit intents and other apps'
		// components go to started instead.
		while ((next = inst.getNextStartedActivity()) != null) {
			ComponentName component = next.getComponent();
			if (component != null && component.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
				open(next);
				acted = true;
			} else
				started.add(next);
		}
		// a child activity that finishes hands its finish to its parent, as Activity does
		if (!stack.isEmpty())
			for (Activity child = screen(); child != top() && child.getParent() != null; child = child.getParent())
				if (child.isFinishing() && !child.getParent().isFinishing()) {
					// By default finishFromChild calls finish on the parent, and the loop below
					// then pops it. Only the innermost finishing child is handed on per call; the
					// next settle round handles the next level up.
					child.getParent().finishFromChild(child);
					break;
				}
		// Pops from the top down, because several activities can finish at once. A finished
		// activity below an unfinished one stays until it becomes top.
		while (stack.size() > 0 && top().isFinishing()) {
			ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
			Activity finished = done.get();
			// The result is delivered before restart and resume, so the requester gets
			// onActivityResult before it shows again.
			done.pause().stop().destroy();
			if (!stack.isEmpty()) {
				deliverResult(finished);
				stack.get(stack.size() - 1).restart().resume();
			}
			acted = true;
		}
		return acted;
	}

	/** Intents for other apps (browser, email chooser), in order. */
	public final List<Intent> started = new ArrayList<Intent>();

	/**
	 * The result goes to the activity recorded when the finished one was opened. receiveResult
	 * gets the finished activity's own intent as the request.
	 */
	private void deliverResult(Activity finished) {
		int code = shadowOf(finished).getResultCode();
		Intent data = shadowOf(finished).getResultIntent();
		Activity requester = requesters.get(finished);
		// receiveResult throws when the requester never asked for a result for this intent; that
		// case counts as a plain startActivity.
		try {
			shadowOf(requester).receiveResult(finished.getIntent(), code, data);
		} catch (RuntimeException notRequested) {
			// started without startActivityForResult
		}
	}

	public Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Only the latest dialog is checked, and only while it shows. Once it is dismissed this
		// returns null, and actions fall back to the activity.
		return d != null && d.isShowing() ? d : null;
	}

	private View root() {
		Dialog d = dialog();
		// Text search walks children with getChildAt, so from the top window it also reaches the
		// views of tab children's windows.
		return d != null ? d.getWindow().getDecorView() : top().getWindow().getDecorView();
	}

	/** Taps the visible view showing this text, on the dialog if one shows, else on the screen. */
	public Phone tap(String text) throws Exception {
		// When several visible views show the same text, the first one in depth-first order wins.
		View v = find(root(), text);
		if (v == null)
			throw new AssertionError("no visible \"" + text + "\" in " + texts());
		click(v);
		settle();
		return this;
	}

	/** Taps the view with this id name. */
	public Phone tapId(String idName) throws Exception {
		View v = byId(idName);
		click(v);
		settle();
		return this;
	}

	public View byId(String idName) {
		// Ids resolve in the top activity's package. An unknown name gives 0, which matches no
		// view and ends in the AssertionError.
		int id = top().getResources().getIdentifier(idName, "id", top().getPackageName());
		// a child activity's window is a root namespace that its parent's lookups skip
		View v = root().findViewById(id);
		// The child's window is searched only when no dialog shows, so a showing dialog hides the
		// screen's views from byId.
		if (v == null && dialog() == null)
			v = screen().findViewById(id);
		if (v == null)
			throw new AssertionError("no view " + idName);
		return v;
	}

	public Phone type(String idName, String text) throws Exception {
		((EditText) byId(idName)).setText(text);
		settle();
		return this;
	}

	public Phone back() throws Exception {
		// A showing dialog takes the back press instead of the activity.
		Dialog d = dialog();
		if (d != null)
			d.onBackPressed();
		else {
			// as the window does: key down to the screen's activity, then, when it started
			// tracking the key (Activity's own handling), back pressed on key up
			Activity act = screen();
			KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
			act.onKeyDown(KeyEvent.KEYCODE_BACK, down);
			if ((down.getFlags() & KeyEvent.FLAG_START_TRACKING) != 0)
				act.onBackPressed();
		}
		settle();
		return this;
	}

	/** Picks an options menu item of the screen's activity, by its id name. */
	public Phone menu(String idName) throws Exception {
		Activity act = screen();
		// The id name resolves in the screen activity's package, and the click goes to that
		// activity's options menu.
		int id = act.getResources().getIdentifier(idName, "id", act.getPackageName());
		shadowOf(act).clickMenuItem(id);
		settle();
		return this;
	}

	/**
	 * Walks up from the view to the first ancestor that handles a tap. A view with a click
	 * listener gets performClick; a direct child of an AdapterView becomes an item click at its
	 * position. Example: a label in a list row, with no listeners on either, reaches the row, and
	 * the list reports that row's position to its item listener. If neither is found, the original
	 * view gets performClick.
	 */
	private static void click(View v) {
		for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
			if (c.hasOnClickListeners()) {
				c.performClick();
				return;
			}
			if (c.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) c.getParent();
				int position = list.getPositionForView(c);
				list.performItemClick(c, position, list.getItemIdAtPosition(position));
				return;
			}
		}
		v.performClick();
	}

	private static View find(View v, String text) {
		// isShown is false when the view or any ancestor is not VISIBLE, so hidden subtrees are
		// skipped whole.
		if (!v.isShown())
			return null;
		// The whole text must match exactly, case included, and part of the view must lie in the
		// visible area.
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text) && onScreen(v))
			return v;
		// Views with a matching content description also count. A null description never equals
		// the text.
		if (text.equals(v.getContentDescription() == null ? null : v.getContentDescription().toString()) && onScreen(v))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	private static boolean onScreen(View v) {
		// True when some part of the view is left after clipping by its ancestors. A row scrolled
		// out of its list fails this check.
		return v.getGlobalVisibleRect(new android.graphics.Rect());
	}

	/** The visible texts of the dialog if one shows, else of the screen. */
	public List<String> texts() {
		List<String> rs = new ArrayList<String>();
		collect(root(), rs);
		return rs;
	}

	private static void collect(View v, List<String> rs) {
		if (!v.isShown())
			return;
		// Empty texts are left out, so the list holds only what a user could read.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0 && onScreen(v))
			rs.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), rs);
	}
}
