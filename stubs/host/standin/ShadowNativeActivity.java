// Stand-in for the Unity engine's native part: NativeActivity loads the engine's library in
// onCreate, which does not exist here, so onCreate runs Activity.onCreate alone.
package standin;

import android.app.Activity;
import android.app.NativeActivity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(NativeActivity.class)
public class ShadowNativeActivity extends ShadowActivity {
    @RealObject
    private NativeActivity realActivity;

    @Implementation
    protected void onCreate(Bundle savedInstanceState) {
        Shadow.directlyOn(realActivity, Activity.class, "onCreate",
                ClassParameter.from(Bundle.class, savedInstanceState));
    }
}
