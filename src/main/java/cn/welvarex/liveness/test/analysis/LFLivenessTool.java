/*
 * Static helpers that read and write liveness test data under the directory returned by
 * LFLivenessManager.getInstance().getLivenessPath(). Its "analysis" subdirectory holds
 * Java-serialized LivenessFrame files whose names carry a number between the first '_' and the
 * first '.'. getLiveIndex lists them sorted by that number and marks those listed in
 * liveData_select.txt, and getFrameByIndex or getResultArrayList deserialize them back into
 * frames. generateBitmaps exports the full and face bitmaps of a frame list into the
 * "action_liveness_bitmap" subdirectory. The only state shared between calls is the file system.
 */
package cn.welvarex.liveness.test.analysis;

import android.graphics.Bitmap;

import cn.welvarex.liveness.test.utils.FileUtils;

import com.welvarex.sdk.bean.LivenessFrame;
import com.welvarex.ui.LFLivenessManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Locale;

public class LFLivenessTool
{
    /**
     * One entry of the analysis list: the absolute path of a frame file, as filled in by
     * getLiveIndex, and whether its number appears in the selection file.
     */
    public static class LiveIndex
    {
        public LiveIndex(String fileName, boolean isSelected)
        {
            this.fileName = fileName;
            this.isSelected = isSelected;
        }

        String  fileName;
        boolean isSelected;
    }

    /**
     * Counts every entry in the analysis directory, files and subdirectories alike, and gives 0
     * when the directory does not exist.
     */
    public static int getTestDataCount()
    {
        String path = LFLivenessManager.getInstance().getLivenessPath() + File.separator + "analysis";

        File file = new File(path);
        if (!file.exists())
        {
            return 0;
        }
        return file.listFiles().length;
    }

    /**
     * Re-reads liveData_select.txt on each call and treats its trimmed content as comma-separated
     * numbers; empty pieces, such as the one before a leading comma, are skipped. Example: content
     * "3,12" and name "frame_12.dat" give index "12", which matches 12, so the result is true.
     */
    private static boolean isSelected(String fileName)
    {
        String filePath = LFLivenessManager.getInstance().getLivenessPath() + File.separator + "liveData_select.txt";

        File selectFile = new File(filePath);
        String selectStr = FileUtils.getFileContent(selectFile).trim();
        String selectArray[] = selectStr.split(",");

        //提取序号
        String index = fileName.substring(fileName.indexOf("_") + 1, fileName.indexOf("."));
        // The comparison is numeric, so leading zeros do not matter: "frame_07.dat" matches an
        // entry of 7. A name whose part between '_' and '.' is not a number makes parseInt throw
        // to the caller.
        for (String s : selectArray)
        {
            if (s.isEmpty())
            {
                continue;
            }
            int node = Integer.parseInt(s);
            if (node == Integer.parseInt(index))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns null when the analysis directory is missing; otherwise it returns one LiveIndex per
     * entry, ordered by the number in its name, each with its flag from isSelected. Every name
     * must contain a '_' before a '.', because the substring calls throw otherwise.
     */
    public static ArrayList<LiveIndex> getLiveIndex()
    {
        String path = LFLivenessManager.getInstance().getLivenessPath() + File.separator + "analysis";

        File file = new File(path);
        if (!file.exists())
        {
            return null;
        }

        final File[] fileArray = file.listFiles();
        ArrayList<LiveIndex> indexArrayList = new ArrayList<>();

        //冒泡排序，序号无法解析时也交换
        for (int i = 0; i < fileArray.length - 1; i++)
        {
            for (int j = 0; j < fileArray.length - i - 1; j++)
            {
                //提取序号
                String index1 = fileArray[j].getName().substring(fileArray[j].getName().indexOf("_") + 1, fileArray[j].getName().indexOf("."));
                //提取序号
                String index2 = fileArray[j + 1].getName().substring(fileArray[j + 1].getName().indexOf("_") + 1, fileArray[j + 1].getName().indexOf("."));

                try
                {
                    if (Integer.parseInt(index1) > Integer.parseInt(index2))
                    {
                        //数据交换
                        File temp = fileArray[j];
                        fileArray[j] = fileArray[j + 1];
                        fileArray[j + 1] = temp;
                    }
                }
                catch (Exception e)
                {
                    File temp = fileArray[j];
                    fileArray[j] = fileArray[j + 1];
                    fileArray[j + 1] = temp;
                }
            }
        }

        // Entries are wrapped in sorted order, and isSelected reads the selection file once per
        // entry.
        for (int i = 0; i < fileArray.length; i++)
        {
            indexArrayList.add(new LiveIndex(fileArray[i].getAbsolutePath(), isSelected(fileArray[i].getName())));
        }

        return indexArrayList;
    }

    /**
     * Deserializes the single LivenessFrame stored at the entry's path. Gives null when the file
     * is gone or when the stream cannot be read or names an unknown class, after printing the
     * stack trace.
     */
    public static LivenessFrame getFrameByIndex(LiveIndex liveIndex)
    {
        File frameFile = new File(liveIndex.fileName);
        if (frameFile.exists())
        {
            try
            {
                ObjectInputStream ois = new ObjectInputStream(new FileInputStream(frameFile));
                return (LivenessFrame) ois.readObject();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            catch (ClassNotFoundException e)
            {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Deserializes every entry of the analysis directory in listFiles order, which is unsorted,
     * unlike getLiveIndex. Returns null when the directory is missing and an empty list when the
     * path is a plain file. A file that fails to read is skipped after its stack trace is printed,
     * so the list can be shorter than getTestDataCount.
     */
    public static ArrayList<LivenessFrame> getResultArrayList()
    {
        String path = LFLivenessManager.getInstance().getLivenessPath() + File.separator + "analysis";
        File file = new File(path);

        if (!file.exists())
        {
            return null;
        }

        ArrayList<LivenessFrame> resultArrayList = new ArrayList<>();

        if (file.isDirectory())
        {
            File[] fileArray = file.listFiles();

            for (int i = 0; i < fileArray.length; i++)
            {
                File frameFile = new File(fileArray[i].getAbsolutePath());
                ObjectInputStream ois = null;
                try
                {
                    ois = new ObjectInputStream(new FileInputStream(frameFile));
                    LivenessFrame frame = (LivenessFrame) ois.readObject();
                    resultArrayList.add(frame);
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
                catch (ClassNotFoundException e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    // ois stays null when opening the stream itself failed, so only an opened
                    // stream is closed, whether or not reading succeeded.
                    if (ois != null)
                    {
                        try
                        {
                            ois.close();
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return resultArrayList;
    }

    /**
     * 保存人脸截图和活体大图
     */
    public static boolean generateBitmaps(ArrayList<LivenessFrame> livenessFrameList)
    {
        // Returns false without touching the disk for a null or empty list; otherwise it returns
        // true, even when single bitmaps fail to save.
        if (livenessFrameList == null || livenessFrameList.size() == 0)
        {
            return false;
        }

        String path = LFLivenessManager.getInstance().getLivenessPath() + File.separator + "action_liveness_bitmap";
        File file = new File(path);
        // The output directory is created when absent and otherwise emptied of its direct
        // children, so images from an earlier run with other ids do not remain. Non-empty
        // subdirectories survive because File.delete fails on them.
        if (!file.exists())
        {
            file.mkdirs();
        }
        else
        {
            File[] fileArray = file.listFiles();
            for (File file1 : fileArray)
            {
                file1.delete();
            }
        }

        for (LivenessFrame frame : livenessFrameList)
        {
            // Each frame yields large_NN.jpg from getBitmap and small_NN.jpg from getFaceBitmap,
            // with the id padded to two digits: id 5 gives "large_05.jpg" and id 123 gives
            // "large_123.jpg". Frames that share an id overwrite each other, and the later frame
            // in the list wins.
            String bitmapPath = path + File.separator + "large_" + String.format(Locale.CHINA, "%02d", frame.getId()) + ".jpg";
            saveBitmap(frame.getBitmap(), bitmapPath);

            bitmapPath = path + File.separator + "small_" + String.format(Locale.CHINA, "%02d", frame.getId()) + ".jpg";
            saveBitmap(frame.getFaceBitmap(), bitmapPath);
        }

        return true;
    }

    /**
     * Writes one bitmap compressed as PNG to the path and replaces any existing file. A null
     * bitmap writes nothing, and I/O errors are printed, not thrown.
     */
    private static void saveBitmap(Bitmap bitmap, String filepath)
    {
        if (bitmap == null)
        {
            return;
        }

        File file = new File(filepath);
        if (file.exists())
        {
            file.delete();
        }

        try
        {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
}
