/*
 * Declares two accessors, each returning a Dev_MountInfo.DevInfo: one internal, one external.
 */
package cn.com.quarinix.agrinews.zlibrary.util.db;

interface IDev {
    Dev_MountInfo.DevInfo getInternalInfo();

    Dev_MountInfo.DevInfo getExternalInfo();
}
