/*
 * A screen for inspecting captured liveness frames. A ListView shows the frame indexes from
 * LFLivenessTool, and tapping one fetches its LivenessFrame and renders it three ways. The full
 * frame is copied and marked with a face rectangle and landmark points, and the face crop, if
 * there is one, gets the same overlay. A text panel then shows the frame's id, motion, timing, log
 * and face coordinates. All drawing happens on mutable copies, so the frame's own bitmaps are
 * never changed.
 */
package cn.welvarex.liveness.test.analysis;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.welvarex.liveness.R;
import cn.welvarex.liveness.activity.LoadingDialog;
import cn.welvarex.liveness.test.view.SquareImageView;

import com.welvarex.sdk.bean.LivenessFrame;

import java.util.ArrayList;
import java.util.Arrays;

public class BitmapAnalysisActivity extends Activity {

    private ImageView imageViewLarge;

    private ImageView imageViewFace;

    private TextView  textViewResult;

    private TextView tvGenerateBitmap;

    private LoadingDialog mLoadingDialog;


    /**
     * The index list loaded once in onCreate; the same list object backs MyAdapter.
     */
    private ArrayList<LFLivenessTool.LiveIndex> indexArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bitmap_analysis);

        ListView listView = (ListView) findViewById(R.id.listView);

        imageViewLarge = (ImageView) findViewById(R.id.image_result);
        imageViewFace = (ImageView) findViewById(R.id.image_face);
        textViewResult = (TextView) findViewById(R.id.tv_result);
        tvGenerateBitmap = (TextView) findViewById(R.id.btn_generate_bitmap);

        indexArrayList = LFLivenessTool.getLiveIndex();
        listView.setAdapter(new MyAdapter(indexArrayList));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the item from the adapter attached to the list, which is the same
                // indexArrayList loaded above.
                LFLivenessTool.LiveIndex item = ((MyAdapter) parent.getAdapter()).getItem(position);
                showCurrentFrame(item);
            }
        });

        tvGenerateBitmap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Renders only when a frame exists for the index; if none does, the previous frame stays on
     * screen.
     */
    private void showCurrentFrame(LFLivenessTool.LiveIndex liveIndex) {
        LivenessFrame frame = LFLivenessTool.getFrameByIndex(liveIndex);
        if (frame != null) {
            renderLargeBitmap(frame);
            renderSmallBitmap(frame);
            renderLog(frame);
        }
    }

    /**
     * getBitmap must not be null, because copy is called on it directly. The mutable copy is what
     * gets drawn on and shown.
     */
    private void renderLargeBitmap(LivenessFrame frame) {
        Bitmap frameBitmap = frame.getBitmap();
        Bitmap pBitmap = frameBitmap.copy(frameBitmap.getConfig(), true);
        Canvas canvas = new Canvas(pBitmap);
        canvas.save();

        // A selected frame is marked with a filled green circle of radius 30 near the top-left
        // corner; the default paint style fills it, so the stroke width has no visible effect.
        if (frame.isSelected()) {
            Paint paint = new Paint();
            paint.setColor(Color.parseColor("#00ff00"));
            paint.setStrokeWidth(8.0f);
            canvas.drawCircle(50, 50, 30, paint);
        }

        float[] faceResult = frame.getFaceResult();
        // The overlay is drawn only for exactly 49 values. Indexes 3-6 hold the rectangle corners
        // and 7-48 hold 42 values, that is 21 landmark x,y pairs, all as fractions of the image
        // size.
        if (faceResult != null && faceResult.length == 49) {
            TextPaint textPaint = new TextPaint();
            textPaint.setColor(Color.GREEN);
            textPaint.setStrokeWidth(4.0f);
            textPaint.setStyle(Paint.Style.STROKE);

            // Fractions are scaled by the copy's pixel size. For example, with a width of 640 a
            // value of 0.25 becomes x = 160.
            float width = pBitmap.getWidth();
            float height = pBitmap.getHeight();


            //矩形起点和终点坐标
            float fromX = faceResult[3] * width;
            float fromY = faceResult[4] * height;
            float toX = faceResult[5] * width;
            float toY = faceResult[6] * height;

            //画脸部特征点
            for (int i = 7; i + 1 < faceResult.length; i++) {
                // i moves twice per pass, once here in the body and once in the loop header, so
                // each pass reads one x,y pair: (7,8), (9,10) up to (47,48).
                float f1 = faceResult[i];
                i++;
                float p1 = faceResult[i];
                int x = (int) (f1 * width);
                // Clamps into 0..width. The upper bound is width itself, one past the last pixel
                // column.
                if (x < 0) {
                    x = 0;
                }
                x = Math.min(x, (int) width);
                int y = (int) (p1 * height);
                if (y < 0) {
                    y = 0;
                }
                y = Math.min(y, (int) height);
                canvas.drawPoint(x, y, textPaint);
            }
            //画脸部矩形
            Rect rect = new Rect((int) fromX, (int) fromY, (int) toX, (int) toY);
            canvas.drawRect(rect, textPaint);
            canvas.drawPoint(0, 0, textPaint);
        }
        canvas.restore();
        imageViewLarge.setImageBitmap(pBitmap);
    }

    /**
     * Builds the text only when faceResult exists. Indexes 2-6 are read without a length check, so
     * the array needs at least 7 values, and getMotion must not be null.
     */
    private void renderLog(LivenessFrame frame) {
        float[] faceResult = frame.getFaceResult();
        if (faceResult != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("当前帧数：" + frame.getId() + "\n");
            sb.append("当前动作：" + getStringBy(frame.getMotion().getValue()) + "\n");
            sb.append("触发时间:" + frame.getCurrentTimeMillis());
            sb.append("检测日志:----------------------------\n");
            sb.append(frame.getLog());
            sb.append("耗时统计:----------------------------\n");
            sb.append(frame.getTimeStatistics());

            float width;
            float height;
            Bitmap faceBitmap = frame.getFaceBitmap();
            if (faceBitmap != null) {
                width = faceBitmap.getWidth();
                height = faceBitmap.getHeight();
            } else {
                // With no face crop, coordinates are scaled against a fixed 500x500 size, so the
                // printed numbers are not pixels of any shown bitmap.
                width = 500;
                height = 500;
            }
            sb.append("faceResult:----------------------------\n");
            // Index 2 is printed as the face confidence, as is, without scaling.
            sb.append("人脸置信度:" + faceResult[2]);
            sb.append("左上:[" + faceResult[3] * width + "," + faceResult[4] * height + "]\n");
            sb.append("右下:[" + faceResult[5] * width + "," + faceResult[6] * height + "]\n");
            // Landmarks are listed only when there are at most 49 values. They are numbered from
            // 1, so an array of 49 values prints 坐标1 to 坐标21.
            if (faceResult.length <= 49) {
                int currit = 0;
                for (int i = 7; i + 1 < faceResult.length; i++) {
                    // The post-increment takes x from i, and the header's i++ then skips past y,
                    // so each pass uses one pair.
                    float f1 = faceResult[i++];
                    float p1 = faceResult[i];
                    int x = (int) (f1 * width);
                    int y = (int) (p1 * height);
                    currit++;
                    sb.append("坐标" + currit + ":[" + x + "," + y + "]\n");
                }
            }

            // The raw array is appended last so every value, including the ones not decoded above,
            // can be checked.
            sb.append("faceResult原始数据").append(Arrays.toString(faceResult));
            textViewResult.setText(sb.toString());
        }
    }

    /**
     * Hides the face view when the frame has no crop, so a crop from an earlier frame is never
     * left showing.
     */
    private void renderSmallBitmap(LivenessFrame frame) {
        Bitmap originBitmap = frame.getFaceBitmap();

        if (originBitmap != null){
            Bitmap bitmap = originBitmap.copy(originBitmap.getConfig(), true);
            Canvas canvas = new Canvas(bitmap);
            canvas.save();

            float[] faceResult = frame.getFaceResult();

            // This view accepts any non-empty array, but indexes 3-6 are still read, so fewer than
            // 7 values would throw.
            if (faceResult != null && faceResult.length > 0) {
                TextPaint textPaint = new TextPaint();
                textPaint.setColor(Color.GREEN);
                textPaint.setStrokeWidth(4.0f);
                textPaint.setStyle(Paint.Style.STROKE);

                float width = bitmap.getWidth();
                float height = bitmap.getHeight();

                //矩形起点和终点坐标
                float fromX = faceResult[3] * width;
                float fromY = faceResult[4] * height;
                float toX = faceResult[5] * width;
                float toY = faceResult[6] * height;


                //画脸部特征点
                for (int i = 0; i + 1 < faceResult.length; i++) {
                    float f1 = faceResult[i];
                    i++;
                    float p1 = faceResult[i];
                    // Points are clamped into the crop's bounds the same way as in
                    // renderLargeBitmap.
                    int x = (int) (f1 * width);
                    if (x < 0) {
                        x = 0;
                    }
                    x = Math.min(x, (int) width);
                    int y = (int) (p1 * height);
                    if (y < 0) {
                        y = 0;
                    }
                    y = Math.min(y, (int) height);
                    canvas.drawPoint(x, y, textPaint);
                }
                //画脸部矩形
                Rect rect = new Rect((int) fromX, (int) fromY, (int) toX, (int) toY);
                canvas.drawRect(rect, textPaint);
                canvas.drawPoint(0, 0, textPaint);
            }
            canvas.restore();
            imageViewFace.setImageBitmap(bitmap);
            imageViewFace.setVisibility(View.VISIBLE);
        }else {
            imageViewFace.setImageBitmap(null);
            imageViewFace.setVisibility(View.GONE);
        }
    }

    /**
     * getView inflates a fresh row on every call and ignores convertView. That is why the green
     * background of a selected row never carries over to an unselected one, which never resets it.
     */
    static class MyAdapter extends BaseAdapter {

        private ArrayList<LFLivenessTool.LiveIndex> indexArrayList;

        public MyAdapter(ArrayList<LFLivenessTool.LiveIndex> indexArrayList) {
            this.indexArrayList = indexArrayList;
        }

        @Override
        public int getCount() {
            // A null or empty list both give zero rows; getItem and getView assume the list is not
            // null.
            return indexArrayList == null || indexArrayList.size() == 0 ? 0 : indexArrayList.size();
        }

        @Override
        public LFLivenessTool.LiveIndex getItem(int position) {
            return indexArrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View    view      = inflater.inflate(R.layout.item_image, parent, false);
            SquareImageView imageView = (SquareImageView) view.findViewById(R.id.imageView);
            TextView        textView  = (TextView) view.findViewById(R.id.textView_a);

            String fileName = indexArrayList.get(position).fileName;
            //取出扩展名前的四位字符
            textView.setText(fileName.substring(fileName.length()-8, fileName.length()-4));
            if (indexArrayList.get(position).isSelected) {
                view.setBackgroundColor(Color.GREEN);
            }
            return view;
        }
    }

    /**
     * Takes a View so that it can serve as an XML onClick handler; it only closes the screen.
     */
    public void finishSelf(View view) {
        finish();
    }

    /**
     * Creates the dialog on first use and reuses it after that.
     */
    private void showLoading() {

        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(BitmapAnalysisActivity.this);
        }
        mLoadingDialog.show();
    }

    /**
     * Must come after showLoading, because mLoadingDialog stays null until then.
     */
    private void hideLoading() {
        mLoadingDialog.dismiss();
    }

    private String getStringById(int id) {
        return getResources().getString(id);
    }

    /**
     * Turns motion codes 0-4 into labels for front face, blink, open mouth, nod and shake head.
     * Any other code returns null, which renderLog appends as the text "null".
     */
    private String getStringBy(int motion) {
        switch (motion) {
            case 0:
                return "正脸";
            case 1:
                return "眨眼";
            case 2:
                return "张嘴";
            case 3:
                return "点头";
            case 4:
                return "摇头";
            default:
                return null;
        }
    }
}
