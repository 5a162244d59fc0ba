/*
 * Receives upload results as request code, result code and media type, and supplies a relation id.
 */
package cn.com.quarinix.agrinews.itf;

public interface IUploadMedia {

    void onUploadMediaResult(int requestCode, int resultCode, int mediaType);

    int getMediaRelationId();
}
