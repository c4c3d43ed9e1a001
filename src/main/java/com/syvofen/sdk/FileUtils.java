/*
 * Downloads files over HTTP and reads and writes them relative to the external storage root.
 * downFile is the main path: it works out a target directory and file name, taking them from the
 * URL when none are given, and opens the stream through getInputStreamFromUrl, which handles GET
 * or POST, extra headers and gzip. It then stores the data either as text lines or as raw bytes.
 * The other helpers join each path argument directly onto SDPATH, so callers pass relative paths,
 * with directories ending in "/".
 */
package com.syvofen.sdk;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class FileUtils {
    /**
     * External storage root with a trailing slash; it is set only when storage is mounted at
     * construction and stays null otherwise.
     */
    private String SDPATH;

    public FileUtils() {

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            this.SDPATH = Environment.getExternalStorageDirectory() + "/";
        }
    }

    public File creatSDDir(String dirName) {
        File dir = new File(this.SDPATH + dirName);
        // Also creates missing parent directories; an existing directory is left as it is.
        dir.mkdirs();
        return dir;
    }

    public File creatSDFile(String fileName) throws IOException {
        File file = new File(this.SDPATH + fileName);
        // createNewFile leaves an existing file untouched, and the caller's FileOutputStream then
        // overwrites it; a missing parent directory makes it throw IOException.
        file.createNewFile();
        return file;
    }

    public int downFile(String url) {
        // Empty strings make the other overload take the directory and name from the URL.
        return downFile(url, "", "");
    }

    public int downFile(String url, String dir, String name) {
        // Base directory under SDPATH for paths taken from the URL; it is replaced entirely when
        // the caller supplies both dir and name.
        String webDir = "9133";
        String fileName = "";
        InputStream input = null;
        int cnt = -1;
        try {

            if (dir == "" || name == "") {
                // derive directory and file name from the URL without query and fragment
                String cleanUrl = url.split("\\u003F")[0].split("#")[0];
                String[] parts = cleanUrl.split("/");
                String host = parts[2];
                fileName = parts[parts.length - 1];
                String baseDir = webDir;
                // Keeps the URL path between the host and the last slash. For example, host h and
                // path /a/b/c.png give a webDir of the base plus "/a/b/" and the fileName "c.png",
                // because the substring starts right after "//h" and ends after the last slash.
                webDir = webDir + cleanUrl.substring(cleanUrl.indexOf("//") + 2 + host.length(), cleanUrl.lastIndexOf("/") + 1);
                Log.i("downFile", webDir + "|" + fileName);
                // Canonical paths resolve ".." segments, so a URL path that climbs out of the base
                // directory is rejected before anything is fetched.
                if (!isInsideDir(new File(this.SDPATH + baseDir), new File(this.SDPATH + webDir + fileName))) {
                    throw new IOException("download path outside " + baseDir + ": " + webDir + fileName);
                }
            } else {
                webDir = dir;
                fileName = name;
            }

            input = getInputStreamFromUrl(url);
            Log.i("downFile", "finish download ,save file..." + webDir + "|" + fileName);

            // Any URL containing .html, .js or .css anywhere, query included, is stored through
            // the line-based text writer; everything else is copied byte for byte.
            if (url.indexOf(".html") != -1 || url.indexOf(".js") != -1 || url.indexOf(".css") != -1) {
                write2SDFromString(webDir, fileName, input);
            } else {
                write2SDFromInput(webDir, fileName, input);
            }
            // 0 signals success; any exception along the way, including a failed path check,
            // leaves -1.
            cnt = 0;
        } catch (Exception e) {
            cnt = -1;
            e.printStackTrace();
        } finally {
            try {
                input.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cnt;
    }

    private boolean isInsideDir(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        // Appending the separator means neither the base directory itself nor a sibling whose name
        // merely begins with the base name counts as inside.
        return targetPath.startsWith(basePath + File.separator);
    }

    public InputStream getInputStreamFromUrl(String url) throws Exception {
        return getInputStreamFromUrl(url, "", null);
    }

    public InputStream getInputStreamFromUrl(String url, String query) throws Exception {
        return getInputStreamFromUrl(url, query, null);
    }

    public InputStream getInputStreamFromUrl(String url, String query, Map<String, String> moreHeadersMap) throws Exception {
        // The fragment is cut off here and never sent; a query string stays in the URL.
        URL urlObj = new URL(url.split("#")[0]);
        HttpURLConnection conn = (HttpURLConnection) urlObj.openConnection();
        // Only connecting is limited, to 5000 ms; no read timeout is set.
        conn.setConnectTimeout(5000);
        conn.setRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
        conn.setRequestProperty("Accept-Encoding", "gzip,deflate");
        conn.setRequestProperty("Charset", "UTF-8");
        conn.setRequestProperty("Connection", "Keep-Alive");
        // This is a JVM-wide system property, so it affects other connections in the process too.
        System.setProperty("http.keepAlive", "true");

        if (moreHeadersMap != null) {
            for (String key : moreHeadersMap.keySet()) {
                conn.setRequestProperty(key, moreHeadersMap.get(key));
            }
        }

        // An empty query means GET; any other query is written as the body of a POST before
        // connecting.
        if (query.equals("")) {
            conn.setRequestMethod("GET");
        } else {
            conn.setRequestMethod("POST");
            conn.getOutputStream().write(query.getBytes());
            conn.getOutputStream().flush();
            conn.getOutputStream().close();
        }

        try {
            conn.connect();
        } catch (SocketTimeoutException e) {
            // A connect timeout surfaces as an unchecked RuntimeException with no message; other
            // IO failures propagate unchanged.
            throw new RuntimeException();
        }
        InputStream is = conn.getInputStream();

        // The match is case-insensitive and by substring, so any Content-Encoding value containing
        // "gzip" selects decompression.
        if (conn.getHeaderField("Content-Encoding") != null && conn.getHeaderField("Content-Encoding").toLowerCase().indexOf("gzip") > -1) {
            Log.d("getInputStreamFromUrl", "got gzip stream");
            is = new GZIPInputStream(conn.getInputStream());
        }
        return is;
    }

    public Long getLastTime(String pathName) {

        File file = new File(this.SDPATH + pathName);
        // Returning 0 for a missing file lets callers treat it as never modified.
        if (!file.exists()) return 0l;
        return file.lastModified();
    }

    public String getSDPATH() {
        return SDPATH;
    }

    public String getStringFromUrl(String url) throws Exception {
        return getStringFromUrl(url, "");
    }

    public String getStringFromUrl(String url, String query) throws Exception {
        InputStream is = getInputStreamFromUrl(url, query);
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            // readLine drops the original line terminators, so each line gets "\n" back and a
            // non-empty result always ends with one.
            sb.append(line + "\n");
        }
        reader.close();
        return sb.toString();
    }

    public boolean isFileExist(String fileName) {
        File file = new File(this.SDPATH + fileName);

        return file.exists();

    }

    public String readSDFile(String fileName) {
        File file1 = new File(this.SDPATH + fileName);
        // Null means the file is missing; an existing file that fails to read returns whatever
        // text was gathered before the error.
        if (!file1.exists()) return null;
        FileInputStream fis = null;
        StringBuffer strBuffer = new StringBuffer();
        try {
            fis = new FileInputStream(file1);
            InputStreamReader reader = new InputStreamReader(fis, "UTF-8");
            char[] buffer = new char[4096];
            int c;
            while ((c = reader.read(buffer)) != -1) {
                strBuffer.append(buffer, 0, c);
            }
            fis.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return strBuffer.toString();
    }

    public void removeSDFile(String pathName) {
        try {
            File file = new File(this.SDPATH + pathName);
            if (file.exists()) file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void testDown(String url) {
        try {
            Map<String, String> extraHeaders = new HashMap<String, String>();
            // Requests only the first byte and the last byte; the response is discarded and every
            // failure is ignored.
            extraHeaders.put("Range", "bytes=0-0,-1");
            getInputStreamFromUrl(url, "", extraHeaders).close();
        } catch (Exception e) {

        }
    }

    public void write2SDFromInput(String webDir, String fileName, InputStream input) throws IOException {
        OutputStream output = null;
        try {
            creatSDDir(webDir);
            File file = creatSDFile(webDir + fileName);
            Log.i("writeFile", file.getAbsolutePath());
            output = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            int len;
            while ((len = input.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }
            output.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // Rethrown after logging so that downFile reports -1.
            throw e;
        } finally {

            try {
                output.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes content to a path relative to SDPATH and replaces any existing file; parent
     * directories are not created and errors are only logged.
     */
    public void write2SDFromString(String pathName, String content) {
        FileWriter fw = null;
        try {
            fw = new FileWriter(this.SDPATH + pathName);
            fw.write(content);
            fw.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fw.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void write2SDFromString(String webDir, String fileName, InputStream input) throws IOException {
        FileWriter fw = null;
        try {
            creatSDDir(webDir);
            // Opens with the default charset and overwrites any existing file.
            fw = new FileWriter(this.SDPATH + webDir + fileName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(input, "UTF-8"));
            String line = "";
            // Writes a byte-order mark character first, then each line followed by "\n", so CRLF
            // endings become LF and the file always ends with a newline.
            fw.write(0xFEFF);
            while ((line = reader.readLine()) != null) {
                fw.write(line + "\n");
            }
            fw.flush();

        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                fw.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
