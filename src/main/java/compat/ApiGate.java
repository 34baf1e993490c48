/*
 * Chooses the Impl to use: when the Android SDK level, read once by reflection, is unknown or at
 * least 34, createImpl returns an Api34Impl, and otherwise it defers to the base gate.
 */
package compat;

import impl.Impl;

public class ApiGate extends platform.BaseApiGate {

    private final boolean isSdkAtLeast(final int apiLevel) {
        final Integer sdk = VersionInfo.sdkInt;
        return sdk == null || sdk >= apiLevel;
    }

    /** SDK 版本未知或不低于 34 时返回 34 版实现 */
    @Override
    public Impl createImpl() {
        if (isSdkAtLeast(34)) return new modern.Api34Impl();
        return super.createImpl();
    }

    private static final class VersionInfo {
        public  static final VersionInfo instance = new VersionInfo();
        public  static final Integer sdkInt;

        static {
            Integer v = null;
            try {
                // 反射读取 SDK_INT
                Object o = Class.forName("android.os.Build$VERSION")
                        .getField("SDK_INT")
                        .get(null);
                if (o instanceof Integer) v = (Integer) o;
            } catch (Throwable ignore) {}
            // A non-Integer or non-positive value, or a class or field that cannot be loaded, all
            // end up as null, which isSdkAtLeast treats as new enough.
            sdkInt = (v == null || v <= 0) ? null : v;
        }
    }
}
