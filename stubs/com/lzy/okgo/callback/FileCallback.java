// Stand-in for the OkGo HTTP library: callback that saves the body to a file and receives that file.
package com.lzy.okgo.callback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class FileCallback extends AbsCallback<File> {
    private final String mDestDir;
    private final String mDestName;

    public FileCallback(String destFileDir, String destFileName) {
        mDestDir = destFileDir;
        mDestName = destFileName;
    }

    /**
     * Copies the body without reporting any download progress, unlike OkGo's own FileCallback,
     * which reports progress to the callback while it saves the file.
     */
    @Override
    public File convertResponse(Response response) throws Throwable {
        ResponseBody body = response.body();
        if (body == null) {
            throw new IOException("empty body");
        }
        File dir = new File(mDestDir);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        String name = mDestName;
        if (name == null || name.isEmpty()) {
            String path = response.request().url().encodedPath();
            name = path.substring(path.lastIndexOf('/') + 1);
        }
        File file = new File(dir, name);
        File part = new File(dir, name + ".tmp");
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        }
        if (file.exists() && !file.delete() || !part.renameTo(file)) {
            throw new IOException("cannot write " + file);
        }
        return file;
    }
}
