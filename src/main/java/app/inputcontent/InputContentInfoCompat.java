package app.inputcontent;

import android.content.ClipDescription;
import android.net.Uri;
import android.os.Build;
import android.view.inputmethod.InputContentInfo;

/**
 * Helper for accessing features in {@link android.view.inputmethod.InputContentInfo}.
 */
public final class InputContentInfoCompat {
    private final Impl impl;

    /**
     * Constructs an {@link InputContentInfoCompat} object.
     *
     * @param contentUri   Content URI to be exposed.
     * @param description  {@link ClipDescription} object that contains the metadata of
     *                     {@code contentUri}.
     * @param linkUri      Link URI of the content.
     */
    public InputContentInfoCompat(Uri contentUri, ClipDescription description, Uri linkUri){
        // API 25 and above delegate to the platform InputContentInfo. Older levels only hold the
        // three values as given.
        if (Build.VERSION.SDK_INT >= 25) {
            this.impl = new Api25Impl(contentUri, description, linkUri);
        } else {
            this.impl = new BaseImpl(contentUri, description, linkUri);
        }
    }

    /**
     * Creates an {@link InputContentInfoCompat} instance wrapping the specified
     * {@link InputContentInfo} object if it is not {@code null}.
     *
     * @param inputContentInfo an {@link InputContentInfo} object
     * @return a new instance wrapping {@code inputContentInfo} if {@code inputContentInfo} is not
     * {@code null} and the API level is 25 or above; {@code null} otherwise
     */
    public static InputContentInfoCompat wrap(Object inputContentInfo) {
        if (inputContentInfo == null) {
            return null;
        }
        // Below API 25 there is no InputContentInfo, so any non-null argument is ignored and null
        // is returned.
        if (Build.VERSION.SDK_INT < 25) {
            return null;
        }
        // The argument is cast to InputContentInfo, so any other type throws ClassCastException.
        return new InputContentInfoCompat(new Api25Impl(inputContentInfo));
    }

    private InputContentInfoCompat(Impl impl) {
        this.impl = impl;
    }

    /**
     * Content URL to be exposed.
     */
    public Uri getContentUri() {
        return impl.getContentUri();
    }

    /**
     * @return {@link ClipDescription} object that contains the metadata of
     * {@code contentUri}.
     */
    public ClipDescription getDescription() {
        return impl.getDescription();
    }

    /**
     * @return the link URI of the content.
     */
    public Uri getLinkUri() {
        return impl.getLinkUri();
    }

    /**
     * Requests the permission for the content URI; does nothing below API level 25.
     */
    public void requestPermission() {
        impl.requestPermission();
    }

    /**
     * @return the wrapped {@link InputContentInfo} object. If this method is called on API levels
     * that do not support {@code InputContentInfo}, return {@code null}.
     */
    public Object unwrap() {
        return impl.unwrap();
    }


    /**
     * All public methods forward here, so the API-level check happens only at construction.
     */
    private interface Impl {
        Uri getContentUri();
        ClipDescription getDescription();
        Uri getLinkUri();
        void requestPermission();
        Object unwrap();
    }

    /**
     * Created only when SDK_INT is 25 or higher, because it references InputContentInfo directly.
     */
    private static final class Api25Impl implements Impl {
        final InputContentInfo info;

        Api25Impl(Uri contentUri, ClipDescription description, Uri linkUri) {
            info = new InputContentInfo(contentUri, description, linkUri);
        }

        /**
         * Passing anything other than an InputContentInfo throws ClassCastException here.
         */
        Api25Impl(Object inputContentInfo) {
            info = (InputContentInfo) inputContentInfo;
        }

        @Override
        public Uri getContentUri() {
            return info.getContentUri();
        }

        @Override
        public void requestPermission() {
            info.requestPermission();
        }

        @Override
        public Uri getLinkUri() {
            return info.getLinkUri();
        }

        @Override
        public Object unwrap() {
            return info;
        }

        @Override
        public ClipDescription getDescription() {
            return info.getDescription();
        }
    }

    /**
     * Used below API 25. It stores the values unchanged, grants no permission and has no platform
     * object to return.
     */
    private static final class BaseImpl implements Impl {
        private final Uri contentUri;
        private final ClipDescription description;
        private final Uri linkUri;

        BaseImpl(Uri contentUri, ClipDescription description, Uri linkUri) {
            this.contentUri = contentUri;
            this.description = description;
            this.linkUri = linkUri;
        }

        @Override
        public Uri getContentUri() {
            return contentUri;
        }

        @Override
        public ClipDescription getDescription() {
            return description;
        }

        @Override
        public Uri getLinkUri() {
            return linkUri;
        }

        @Override
        public void requestPermission() {}

        @Override
        public Object unwrap() {
            // Callers of unwrap must handle null on this path.
            return null;
        }
    }

}
