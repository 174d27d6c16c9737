/*
 * Robolectric shadow of Resources that strips a leading "@" from a resource name and then calls
 * the real getIdentifier, so lookups written the device's way resolve on the host.
 */
package ru.teldezo.wtword;

import android.content.res.Resources;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Makes the host read resource names as a device does: a device's resource table takes
 * "@drawable/name" as well as "drawable/name", and First names its images the first way, while
 * Robolectric's copy of that table finds nothing for the leading "@".
 */
@Implements(Resources.class)
public class DeviceResourceNames extends ShadowResources {
    @RealObject
    Resources realResources;

    @Implementation
    protected int getIdentifier(String name, String defType, String defPackage) {
        // "@drawable/name" becomes "drawable/name"; only the first "@" is removed, and names
        // without one pass through unchanged.
        String plain = name.startsWith("@") ? name.substring(1) : name;
        // The @Direct reflector calls the real method past this shadow; calling
        // realResources.getIdentifier would land here again and recurse.
        return reflector(ResourcesReflector.class, realResources).getIdentifier(plain, defType, defPackage);
    }

    @ForType(Resources.class)
    interface ResourcesReflector {
        @Direct
        int getIdentifier(String name, String defType, String defPackage);
    }
}
