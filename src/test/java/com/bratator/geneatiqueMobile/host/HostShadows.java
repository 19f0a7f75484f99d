/*
 * Robolectric shadows that replace Robolectric's fakes with the framework's own code. The shadows
 * with no methods let the real TabHost, TabSpec, TabActivity and ActivityGroup code run. The chain
 * RealTabActivity, then RealActivityGroup, then RealParentActivity, then ShadowActivity keeps the
 * getParent override for tab and group activities too. Two shadows target hidden platform classes
 * by name. One reports that no intent is for a sandbox activity. The other skips the implicit
 * service intent check for apps that target an SDK below 21.
 */
package com.bratator.geneatiqueMobile.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.reflector.Accessor;
import org.robolectric.util.reflector.ForType;

/**
 * Host setup, not the app's code: these shadows, listed in robolectric.properties, let TabHost,
 * TabActivity, Activity.getParent, LocalActivityManager and service intents run as they do on a
 * phone.
 */
public class HostShadows {

	/** The real TabHost in place of Robolectric's fake. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	/** The real TabSpec in place of Robolectric's fake. */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/** The real TabActivity.getTabHost. */
	@Implements(TabActivity.class)
	public static class RealTabActivity extends RealActivityGroup {
	}

	/** The real ActivityGroup.getCurrentActivity, and getParent as for any activity. */
	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends RealParentActivity {
	}

	/** Activity.getParent returns the parent that LocalActivityManager set. */
	@Implements(Activity.class)
	public static class RealParentActivity extends ShadowActivity {
		/**
		 * Robolectric injects here the activity that this shadow belongs to.
		 */
		@RealObject
		Activity realActivity;

		/**
		 * Reads the activity's own mParent field. LocalActivityManager fills it for each child it
		 * attaches; a top-level activity gets null.
		 */
		@Implementation
		protected Activity getParent() {
			return reflector(ActivityFields.class, realActivity).getParent();
		}

		/**
		 * Robolectric generates an implementation of this interface that reads Activity's private
		 * mParent field.
		 */
		@ForType(Activity.class)
		interface ActivityFields {
			@Accessor("mParent")
			Activity getParent();
		}
	}

	/** No intent here is for an SDK sandbox activity. */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSdkSandbox {
		/**
		 * Returning false means the start path never treats an intent as one for a sandbox
		 * activity.
		 */
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}

	/** Android lets an app that targets an SDK below 21 start a service with an implicit intent. */
	@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
	public static class OldTargetServices extends ShadowContextImpl {
		/**
		 * targetSdkVersion comes from the manifest. At 21 or above, the parent's check runs, and
		 * it rejects implicit service intents the way the framework does.
		 */
		@Override
		protected void validateServiceIntent(Intent intent) {
			if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= 21)
				super.validateServiceIntent(intent);
		}
	}
}
