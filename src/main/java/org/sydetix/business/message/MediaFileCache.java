/*
 * Writes chat media into a local per-dialog cache, encrypting each file in place, and converts
 * media objects into LFile rows. The cache writers produce or copy a file into a directory given
 * by FilePathManager or by the caller. Most of them name it with toCacheKey, the Base64 form of
 * the object key. Each writer ends by calling encryptFile, which swaps the plain file for an
 * IsaacCipher-encrypted one when localEncrypt is non-empty. The to*File methods copy message ids,
 * keys and the burn-after-reading flag into a new LFile with a fixed category per media type.
 * splitTextForSending cuts outgoing text into chunks of at most 1000 characters.
 */
package org.sydetix.business.message;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.sydetix.foundation.cryptography.AesUtil;
import org.sydetix.foundation.cryptography.Base64Util;
import org.sydetix.foundation.cryptography.IsaacCipher;
import org.sydetix.foundation.db.greendao.bean.LFile;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.image.ImageUtils;
import org.sydetix.foundation.utils.FileUtils;
import org.telegram.messenger.FilePathManager;
import org.telegram.sgnet.SGMediaObject;

/**
 * 用户消息文件的缓存
 */
public class MediaFileCache {

    /**
     * Writes a JPEG copy of filePath to saveDirPath/saveFileName and then encrypts it; if that
     * target already exists, nothing happens. With compressLevel true, the sample size is bounded
     * by 320x480 and the quality is 20; with false, the bounds are 960x1440 and the quality is 90.
     * A failed compress or any exception deletes the target, so no partial file is left.
     */
    public static void compressImage(String filePath, String saveDirPath, String saveFileName, String localEncrypt, boolean compressLevel) {
        File file = null;
        try {
            file = new File(saveDirPath, saveFileName);
            if (!file.exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first decode reads only the image dimensions into options and allocates no
                // pixels, so the sample size can be chosen before the real decode.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(filePath, options);
                if (compressLevel) {
                    options.inSampleSize = ImageUtils.calculateInSampleSize(options, 320, 480);
                } else {
                    options.inSampleSize = ImageUtils.calculateInSampleSize(options, 960, 1440);
                }
                // This must be reset to false; otherwise the second decode would again return no
                // bitmap.
                options.inJustDecodeBounds = false;
                Bitmap thumbImg = BitmapFactory.decodeFile(filePath, options);
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                boolean written;
                try {
                    if (compressLevel) {
                        written = thumbImg.compress(Bitmap.CompressFormat.JPEG, 20, bos);
                    } else {
                        written = thumbImg.compress(Bitmap.CompressFormat.JPEG, 90, bos);
                    }
                    bos.flush();
                } finally {
                    bos.close();
                }
                thumbImg.recycle();
                // A false result from compress means the JPEG failed. The file is removed and
                // returned from before encryptFile is reached.
                if (!written) {
                    file.delete();
                    return;
                }
                encryptFile(file.getPath(), localEncrypt);
            }

        } catch (Exception e) {
            if (file != null) {
                file.delete();
            }
            e.printStackTrace();
        }
    }

    /**
     * Saves a MINI_KIND frame of the video as a quality-20 JPEG in dialog directory type 1, named
     * by the Base64 key, then encrypts it. An existing file of that name is overwritten. If no
     * thumbnail can be made, the method returns silently. Errors are printed, not thrown.
     */
    public static void cacheVideoThumbnail(String videoPath, long dialogId, String keyName, String localEncrypt) {
        try {
            Bitmap src = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
            if (src == null) {
                return;
            }
            String cachePath = FilePathManager.getInstance().getDirPath(dialogId, 1);
            // File(parent, child) adds the path separator itself. The writers below build paths by
            // string concatenation, so they rely on getDirPath's result ending with one.
            File file = new File(cachePath, toCacheKey(keyName));
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            src.compress(Bitmap.CompressFormat.JPEG, 20, bos);
            bos.flush();
            bos.close();
            src.recycle();
            encryptFile(file.getPath(), localEncrypt);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies into dialog directory type 3. Returns false if the source is missing, the target
     * already exists, or the copy throws.
     */
    public static boolean copyVideoToCache(String filePath, long dialogId, String videoKey, String localEncrypt) {
        String cachePath = FilePathManager.getInstance().getDirPath(dialogId, 3);
        String newPath = cachePath + toCacheKey(videoKey);
        return copyEncryptedFile(filePath, newPath, localEncrypt);
    }

    public static boolean copyFileToCache(String filePath, long dialogId, String fileKey, String localEncrypt) {
        // getFilePath receives the raw fileKey and returns the full target path, so no toCacheKey
        // step is applied here.
        String cachePath = FilePathManager.getInstance().getFilePath(dialogId, 4, fileKey);
        return copyEncryptedFile(filePath, cachePath, localEncrypt);
    }

    /**
     * Copies the source to the destination only if the source exists and the destination does not,
     * then encrypts the destination. Returns true only when both steps finish without an
     * exception. Both streams are closed in finally, and errors on close are printed.
     */
    private static boolean copyEncryptedFile(String srcFilePath, String desFilePath, String localEncrypt) {
        FileInputStream source = null;
        FileOutputStream destination = null;
        try {
            File sourceFile = new File(srcFilePath);
            if (!sourceFile.exists()) {
                return false;
            }
            File destinationFile = new File(desFilePath);
            if (destinationFile.exists()) {
                return false;
            }
            source = new FileInputStream(sourceFile);
            destination = new FileOutputStream(destinationFile);
            // transferFrom copies the source's full size, starting at position 0 of the
            // destination, in a single call.
            destination.getChannel().transferFrom(source.getChannel(), 0, source.getChannel().size());
            encryptFile(desFilePath, localEncrypt);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        } finally {
            try {
                if (source != null) {
                    source.close();
                }
                if (destination != null) {
                    destination.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies into dialog directory type 0 only when no cached file exists there. An existing file
     * is kept as it is, with no length check.
     */
    public static void saveFileToCache(long dialogId, String fileObjectKey, String oriFilePath, String localEncrypt) {
        String cachePath = FilePathManager.getInstance().getDirPath(dialogId, 0);
        File destinationFile = new File(cachePath + toCacheKey(fileObjectKey));
        if (!destinationFile.exists()) {
            File sourceFile = new File(oriFilePath);
            FileUtils.copy(sourceFile, destinationFile);
            encryptFile(destinationFile.getPath(), localEncrypt);
        }
    }

    /**
     * Copies into dialog directory type 1. Returns true when a cached file is already present or
     * the copy succeeds.
     */
    public static boolean copyImageToCache(long dialogId, String objectKey, String srcFilePath, String localEncrypt) {
        String cachePath = FilePathManager.getInstance().getDirPath(dialogId, 1);
        File file = new File(srcFilePath);
        File destinationFile = new File(cachePath + toCacheKey(objectKey));
        if (destinationFile.exists()) {
            // A cached file whose length matches the source counts as already done. Example:
            // source 2048 bytes and cached 2048 bytes returns true without copying; cached 1900
            // bytes is deleted and copied again.
            if (file.length() == destinationFile.length()) {
                return true;
            } else {
                destinationFile.delete();
            }
        }
        boolean result = FileUtils.copy(file, destinationFile);
        // Only a successful copy is encrypted; a failed copy just returns false.
        if (result) {
            encryptFile(destinationFile.getPath(), localEncrypt);
        }
        return result;
    }

    /**
     * 解码byte数组，并存成jpg
     *
     * @param result     待解码的字节数组
     * @param resultPath 文件存储路径
     */
    public static void saveBytesAsJpeg(byte[] result, String resultPath) {
        try {
            Bitmap source = BitmapFactory.decodeByteArray(result, 0, result.length);
            File file = new File(resultPath);
            FileOutputStream fos = new FileOutputStream(file);
            boolean written = false;
            try {
                // The quality works out to (int)(100 * 0.80) = 80. If decoding gave null, compress
                // throws inside this try, and the finally still closes the stream and deletes the
                // file because written stays false.
                written = source.compress(Bitmap.CompressFormat.JPEG, (int) (100 * 0.80), fos);
                fos.flush();
            } finally {
                fos.close();
                if (!written) {
                    file.delete();
                }
            }
            source.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypts in place only when the file exists and localEncrypt is neither null nor empty;
     * otherwise the file stays as plain bytes.
     */
    public static void encryptFile(String path, String localEncrypt) {
        File file = new File(path);
        if (file.exists() && !TextUtils.isEmpty(localEncrypt)) {
            // Encrypt into a temporary file, then replace the original with it
            File encryptFile = new File(path + "et");
            IsaacCipher.encrypt(localEncrypt, file, encryptFile);
            // The original is deleted first so that renameTo can give the encrypted copy the
            // original name.
            file.delete();
            encryptFile.renameTo(file);
        }
    }

    /**
     * Thin wrapper over AesUtil.encrypt that passes the text, key and vi in that order.
     */
    public static String aesEncryptText(String txt, String localEncrypt, String vi) {
        return AesUtil.encrypt(txt, localEncrypt, vi);
    }

    /**
     * The Base64 form of the key serves as the cache file name, so the same object key always maps
     * to the same file within a directory.
     */
    public static String toCacheKey(String key) {
        return Base64Util.encode(key);
    }

    /**
     * Category 1. Keeps both the original and thumbnail keys and takes createTime from the
     * message's send time.
     */
    public static LFile toImageFile(LMessage msg, SGMediaObject.Image image) {
        LFile dbFile = new LFile();
        dbFile.msgLocalId = msg.localId;
        dbFile.dialogId = msg.dialogId;
        dbFile.category = 1;
        dbFile.originalKey = image.originalObjectKey;
        dbFile.smallKey = image.thumbnailObjectKey;
        dbFile.createTime = msg.msgSendTime;
        dbFile.extension = image.extension;
        dbFile.encryptKey = image.encryptKey;
        dbFile.burnAfterReadingFlag = msg.burnAfterReadingFlag;
        return dbFile;
    }

    /**
     * Category 9. Sets only the original key, with no smallKey, and uses the send time as
     * createTime.
     */
    public static LFile toGifFile(LMessage msg, SGMediaObject.GifImage gifImage) {
        LFile dbFile = new LFile();
        dbFile.msgLocalId = msg.localId;
        dbFile.dialogId = msg.dialogId;
        dbFile.category = 9;
        dbFile.originalKey = gifImage.originalObjectKey;
        dbFile.createTime = msg.msgSendTime;
        dbFile.extension = gifImage.extension;
        dbFile.encryptKey = gifImage.encryptKey;
        dbFile.burnAfterReadingFlag = msg.burnAfterReadingFlag;
        return dbFile;
    }

    /**
     * Category 2. The audio key goes into smallKey and originalKey stays unset; createTime is the
     * current clock time, not the send time.
     */
    public static LFile toAudioFile(LMessage msg, SGMediaObject.Audio audio) {
        LFile dbFile = new LFile();
        dbFile.msgLocalId = msg.localId;
        dbFile.dialogId = msg.dialogId;
        dbFile.category = 2;
        dbFile.smallKey = audio.audioObjectKey;
        dbFile.createTime = System.currentTimeMillis();
        dbFile.encryptKey = audio.encryptKey;
        dbFile.burnAfterReadingFlag = msg.burnAfterReadingFlag;
        return dbFile;
    }

    /**
     * Category 4. Sets the video key as originalKey and the thumbnail key as smallKey, and uses
     * the current time.
     */
    public static LFile toVideoFile(LMessage msg, SGMediaObject.Video video) {
        LFile dbFile = new LFile();
        dbFile.msgLocalId = msg.localId;
        dbFile.dialogId = msg.dialogId;
        dbFile.category = 4;
        dbFile.originalKey = video.videoObjectKey;
        dbFile.smallKey = video.thumbnailObjectKey;
        dbFile.createTime = System.currentTimeMillis();
        dbFile.encryptKey = video.encryptKey;
        dbFile.burnAfterReadingFlag = msg.burnAfterReadingFlag;
        return dbFile;
    }

    /**
     * Category 8. Stores the file key as originalKey and copies no encryptKey.
     */
    public static LFile toDocumentFile(LMessage msg, SGMediaObject.File fileObject) {
        LFile dbFile = new LFile();
        dbFile.msgLocalId = msg.localId;
        dbFile.dialogId = msg.dialogId;
        dbFile.category = 8;
        dbFile.originalKey = fileObject.fileKey;
        dbFile.createTime = System.currentTimeMillis();
        dbFile.burnAfterReadingFlag = msg.burnAfterReadingFlag;
        return dbFile;
    }

    /**
     * Category 6. Sets no keys; it records only the message link, the time and the flag.
     */
    public static LFile toChatRecordFile(LMessage msg, SGMediaObject.ChatRecord fileObject) {
        LFile dbFile = new LFile();
        dbFile.msgLocalId = msg.localId;
        dbFile.dialogId = msg.dialogId;
        dbFile.category = 6;
        dbFile.createTime = System.currentTimeMillis();
        dbFile.burnAfterReadingFlag = msg.burnAfterReadingFlag;
        return dbFile;
    }

    /**
     * Category 10. Stores URLs instead of object keys: fixedUrl goes into smallKey and url into
     * originalKey.
     */
    public static LFile toThirdImageFile(LMessage msg, SGMediaObject.ThirdImg thirdImg) {
        LFile dbFile = new LFile();
        dbFile.msgLocalId = msg.localId;
        dbFile.dialogId = msg.dialogId;
        dbFile.category = 10;
        dbFile.smallKey = thirdImg.fixedUrl;
        dbFile.originalKey = thirdImg.url;
        dbFile.createTime = System.currentTimeMillis();
        dbFile.burnAfterReadingFlag = msg.burnAfterReadingFlag;
        return dbFile;
    }

    /**
     * Splits trimmed text into chunks of at most 1000 characters, in order. text must not be null.
     * Empty text gives an empty list, because the final isEmpty check skips adding it.
     */
    public static ArrayList<String> splitTextForSending(String text) {
        ArrayList<String> messages = new ArrayList<>();
        String lastMessage;
        if (!TextUtils.isEmpty(text)) {
            lastMessage = text.trim();
        } else {
            lastMessage = text;
        }
        // Example with no '[' at all: 2500 characters give chunks of 1000, 1000 and 500.
        while (lastMessage.length() > 1000) {
            String message = lastMessage.substring(0, 1000);
            int index = message.lastIndexOf("[");

            // Do not cut through a "[...]" token that starts near the chunk end
            if (index != -1 && index >= 995) {
                // Example: a '[' at index 997 gives a first chunk of 997 characters, and the rest
                // starts with '['. The cut moves back at most 5 characters, so each pass shortens
                // the text and the loop ends.
                message = lastMessage.substring(0, index);
                messages.add(message);
                lastMessage = lastMessage.substring(index);
            } else {
                messages.add(message);
                lastMessage = lastMessage.substring(1000);
            }
        }
        if (!TextUtils.isEmpty(lastMessage)) {
            messages.add(lastMessage);
        }
        return messages;
    }

}
