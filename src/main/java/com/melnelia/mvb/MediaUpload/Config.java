package com.melnelia.mvb.MediaUpload;

/**
 * Holds the upload endpoint and the directory name used for uploaded media.
 */
public class Config {
    // File upload url (replace the ip with your server address)
    public static final String FILE_UPLOAD_URL = "http://192.168.0.104/AndroidFileUpload/fileUpload.php";

    // Directory name for uploaded media
    public static final String IMAGE_DIRECTORY_NAME = "Android File Upload";
}
