package com.ralderel.zip;

import java.util.zip.ZipException;

/**
 * Source of zip entry data, read in chunks into caller buffers; read failures surface as
 * ZipException.
 */
public interface ZipChunkSource {

    byte[] getBuffer();

    ZipEntry getHead();

    ZipEntry getTail();

    byte[] getData();

    ZipEntry nextEntry();

    // 从 data 的 offset 处读取 chunkSize 个字节
    void readChunk(byte[] data, int offset, int chunkSize) throws ZipException;
}
