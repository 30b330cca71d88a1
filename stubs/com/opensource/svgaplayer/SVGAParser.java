// Stand-in for SVGAPlayer's parser: reads an .svga file (zip 1.x or zlib/protobuf 2.x) for its timing and first image only.
package com.opensource.svgaplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Parses on a background thread and answers on the main thread. Sprites and frames are not
 * read: the result carries the frame rate, the frame count and the first embedded image.
 */
public class SVGAParser {

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context mContext;

    public SVGAParser(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Parses a file from the app's assets. */
    public void parse(final String assetName, final ParseCompletion callback) {
        EXECUTOR.execute(() -> {
            try (InputStream in = mContext.getAssets().open(assetName)) {
                deliver(decode(readAll(in)), callback);
            } catch (Exception e) {
                deliver(null, callback);
            }
        });
    }

    /** Parses a stream (for example a downloaded file); the stream is closed afterwards. */
    public void parse(final InputStream inputStream, final String cacheKey, final ParseCompletion callback) {
        // The cacheKey argument is ignored, so nothing is cached here, unlike the library, which
        // uses the key to cache what it parses.
        EXECUTOR.execute(() -> {
            try (InputStream in = inputStream) {
                deliver(decode(readAll(in)), callback);
            } catch (Exception e) {
                deliver(null, callback);
            }
        });
    }

    private static void deliver(final SVGAVideoEntity entity, final ParseCompletion callback) {
        if (callback == null) {
            return;
        }
        MAIN.post(() -> {
            if (entity != null) {
                callback.onComplete(entity);
            } else {
                callback.onError();
            }
        });
    }

    static SVGAVideoEntity decode(byte[] data) throws Exception {
        if (data.length > 4 && data[0] == 'P' && data[1] == 'K') {
            return decodeZip(data);
        }
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!inflater.finished()) {
            int n = inflater.inflate(buf);
            if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                break;
            }
            out.write(buf, 0, n);
        }
        inflater.end();
        if (out.size() == 0) {
            throw new IOException("not an svga file");
        }
        return decodeMovie(out.toByteArray());
    }

    /** Version 1.x: a zip with movie.spec (JSON) and png images, or with movie.binary. */
    private static SVGAVideoEntity decodeZip(byte[] data) throws Exception {
        int fps = 0;
        int frames = 0;
        Bitmap cover = null;
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                String name = entry.getName();
                byte[] bytes = readAll(zip);
                if (name.endsWith("movie.binary")) {
                    return decodeMovie(bytes);
                } else if (name.endsWith("movie.spec")) {
                    // Only fps and frames are taken from the spec, while the library also reads
                    // the view box, the images and the sprites.
                    JSONObject movie = new JSONObject(new String(bytes, "UTF-8")).optJSONObject("movie");
                    if (movie != null) {
                        fps = movie.optInt("fps");
                        frames = movie.optInt("frames");
                    }
                } else if (cover == null) {
                    cover = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                }
            }
        }
        return new SVGAVideoEntity(cover, fps, frames);
    }

    /**
     * Version 2.x movie message: field 2 params (3 fps, 4 frames), field 3 image map entries
     * (2 = image bytes).
     */
    private static SVGAVideoEntity decodeMovie(byte[] bytes) {
        int fps = 0;
        int frames = 0;
        Bitmap cover = null;
        ProtoReader movie = new ProtoReader(bytes, 0, bytes.length);
        while (movie.next()) {
            if (movie.field == 2 && movie.wire == 2) {
                ProtoReader params = movie.message();
                while (params.next()) {
                    if (params.field == 3 && params.wire == 0) {
                        fps = (int) params.value;
                    } else if (params.field == 4 && params.wire == 0) {
                        frames = (int) params.value;
                    }
                }
            } else if (movie.field == 3 && movie.wire == 2 && cover == null) {
                ProtoReader image = movie.message();
                while (image.next()) {
                    if (image.field == 2 && image.wire == 2) {
                        cover = BitmapFactory.decodeByteArray(bytes, image.start, (int) image.value);
                    }
                }
            }
        }
        return new SVGAVideoEntity(cover, fps, frames);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Minimal protobuf field walker: varints and length-delimited fields, others skipped. */
    private static final class ProtoReader {
        final byte[] buf;
        int pos;
        final int end;
        int field;
        int wire;
        /** Varint value, or the length of a length-delimited field that starts at {@link #start}. */
        long value;
        int start;

        ProtoReader(byte[] buf, int from, int end) {
            this.buf = buf;
            this.pos = from;
            this.end = end;
        }

        boolean next() {
            if (pos >= end) {
                return false;
            }
            long key = varint();
            field = (int) (key >>> 3);
            wire = (int) (key & 7);
            switch (wire) {
                case 0:
                    value = varint();
                    break;
                case 1:
                    pos += 8;
                    break;
                case 2:
                    value = varint();
                    start = pos;
                    pos += (int) value;
                    break;
                case 5:
                    pos += 4;
                    break;
                default:
                    pos = end;
                    return false;
            }
            return pos <= end;
        }

        ProtoReader message() {
            return new ProtoReader(buf, start, start + (int) value);
        }

        private long varint() {
            long result = 0;
            int shift = 0;
            while (pos < end && shift < 64) {
                byte b = buf[pos++];
                result |= (long) (b & 0x7f) << shift;
                if ((b & 0x80) == 0) {
                    break;
                }
                shift += 7;
            }
            return result;
        }
    }
}
