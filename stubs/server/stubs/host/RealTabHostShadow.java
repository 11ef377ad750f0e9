package stubs.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host part: lets TabHost and its TabSpec run their own code under Robolectric. Robolectric's
 * built-in ShadowTabHost keeps tabs in a list of its own, so a FragmentTabHost's TabWidget stays
 * empty and getCurrentTabView() returns null. Registered in robolectric.properties.
 */
@Implements(TabHost.class)
public class RealTabHostShadow extends ShadowViewGroup {

    /** TabSpec without Robolectric's ShadowTabSpec, so TabHost.addTab sees its indicator. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpecShadow {
    }
}
