/*
 * File helpers that write a string into a file inside a directory, read a file whose name ends in
 * txt back as text, and delete the plain files in a directory. Errors are printed and swallowed
 * rather than passed to the caller.
 */
package cn.welvarex.liveness.test.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 文件操作相关
 *
 */
public final class FileUtils {

    public static void writeTxtToFile(String strDirectory, String path,
                                      String content) {

        // 生成文件夹之后，再生成文件，不然会出错
        try {
            // 保存路径
            File fileDir = new File(strDirectory);
            // The directory tree is made first, because creating a file in a missing directory
            // fails; the result of mkdirs is not checked.
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }

            // 生成文件
            String filePath = fileDir.getAbsolutePath() + File.separator + path;
            File file = new File(filePath);

            // createNewFile returns false for an existing file, and the stream opened below then
            // truncates it, so earlier content is replaced, not appended to.
            if (!file.createNewFile()) {
                System.out.println("File already exists");
            }
            FileOutputStream stream = new FileOutputStream(file);
            // getBytes uses the platform default charset, while getFileContent decodes as UTF-8.
            stream.write(content.getBytes());
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public static String getFileContent(File file) {
        String content = "";
        if (!file.isDirectory()) {  //检查此路径名的文件是否是一个目录(文件夹)
            // This is a plain suffix match, so a name like notetxt also passes. Other files,
            // directories and read failures all yield an empty string.
            if (file.getName().endsWith("txt")) {//只读取 txt 文件
                try {
                    InputStream inputStream = new FileInputStream(file);
                    InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
                    BufferedReader reader = new BufferedReader(inputStreamReader);
                    String line = "";
                    while ((line = reader.readLine()) != null) {
                        // Every line gets a trailing newline, including the last, so a file
                        // holding a and b on two lines comes back as "a\nb\n".
                        content += line + "\n";
                    }
                    inputStream.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return content;
    }


    public static void deleteFiles(String filePath) {//传入文件夹(文件)路径
        File file = new File(filePath);
        // Only regular files directly inside the directory are deleted. Subdirectories, their
        // contents and the directory itself stay, and failed deletes are ignored.
        if (file.exists() && file.isDirectory()) {//文件存在且为一个目录(文件夹)
            File files[] = file.listFiles();
            if (files != null && files.length != 0) {
                for (File tempFile : files) {
                    if (tempFile.isFile()) {
                        tempFile.delete();
                    }
                }
            }
        }
    }
}
