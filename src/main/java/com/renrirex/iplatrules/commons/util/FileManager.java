package com.renrirex.iplatrules.commons.util;

/**
 * 临时工作目录管理：setUp创建、newFile在其中建文件、tearDown删除，deleteDir删除文件或目录。
 * 目录位于${java.io.tmpdir}下，未调用setUp时由newFile按需创建。
 */
public class FileManager extends org.drools.util.FileManager {
}
