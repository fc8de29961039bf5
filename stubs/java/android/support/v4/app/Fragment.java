// Stand-in for the Android support library's Fragment, not served: hands on to android.app.Fragment.
package android.support.v4.app;

/**
 * A framework fragment under the support name. The framework class does the work, visible hint
 * included (setUserVisibleHint / getUserVisibleHint).
 */
public class Fragment extends android.app.Fragment {
}
