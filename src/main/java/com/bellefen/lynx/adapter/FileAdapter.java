/*
 * Lists files and folders for a browser that runs in a standard mode or a choice mode, and keeps a
 * separate list of selected entries. setData fills the shown list, callers add and remove entries
 * in the selection, and getView reads both the mode and the selection to show either a folder
 * arrow or a checked or unchecked mark. Selection lookups go through List contains and remove, so
 * they depend on how FileBean defines equality. Icons come from the file suffix, and names
 * starting with a dot are drawn at half opacity.
 */
package com.bellefen.lynx.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellefen.lynx.R;
import com.bellefen.lynx.common.bean.FileBean;
import com.bellefen.lynx.common.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class FileAdapter extends BaseAdapter{

    public final static int STANDARD_MODE = 0;
    public final static int CHOICE_MODE = 1;

    private Context context;
    private List<FileBean> fileBeanList = null;
    /**
     * Kept apart from fileBeanList, so setData does not touch it; only removeSelectedFile and
     * clearSelectedAllFile shrink it.
     */
    private List<FileBean> selectedFileBeanList = null;
    /**
     * Starts at 0, STANDARD_MODE; a value other than the two constants leaves the arrow and mark
     * visibility as the recycled row last had them.
     */
    private int mode;


    public FileAdapter(Context context){

        this.context = context;
        this.fileBeanList = new ArrayList<>();
        this.selectedFileBeanList = new ArrayList<>();
    }

    public void setData(List<FileBean> list){
        this.fileBeanList.clear();
        if (list != null){
            this.fileBeanList.addAll(list);
        }
    }

    public List<FileBean> getFileBeanList(){
        return this.fileBeanList;
    }

    /**
     * Uses List.contains, so a bean counts as selected when it equals one in the selection, not
     * only when it is the same object.
     */
    public boolean isSelected(FileBean fileBean){
        return selectedFileBeanList.contains(fileBean);
    }

    /**
     * No duplicate check: adding the same bean twice makes getSelectedFileCount count it twice,
     * and one removeSelectedFile call drops only the first copy.
     */
    public void addSelectedFile(FileBean fileBean){
        selectedFileBeanList.add(fileBean);
    }

    public void removeSelectedFile(FileBean fileBean){
        selectedFileBeanList.remove(fileBean);
    }

    public void clearSelectedAllFile() {selectedFileBeanList.clear();}

    public int getSelectedFileCount(){
        return selectedFileBeanList.size();
    }

    public List<FileBean> getSelectedFileBeanList(){
        return this.selectedFileBeanList;
    }

    /**
     * Builds a new list of paths in the order the entries were selected; an empty selection gives
     * an empty list.
     */
    public List<String> getSelectedFileList(){
        List<String> fileList = new ArrayList<>();
        for(FileBean fileBean : selectedFileBeanList){
            fileList.add(fileBean.getPath());
        }
        return fileList;
    }

    /**
     * A new list holding the same bean references, so later selection changes leave it untouched
     * while the beans themselves are still shared.
     */
    public List<FileBean> copySelectedFileBeanList(){
        List<FileBean> fileBeanList = new ArrayList<>(selectedFileBeanList.size());
        for(FileBean fileBean : selectedFileBeanList){
            fileBeanList.add(fileBean);
        }
        return fileBeanList;
    }

    /**
     * Compares fileName with each shown name minus its last extension: "a.tar.gz" gives "a.tar",
     * "notes" with no dot stays "notes", and ".hidden" gives an empty string. The match is
     * case-sensitive and stops at the first hit.
     */
    public boolean isExists(String fileName) {
        boolean ret = false;
        for (FileBean fileBean : fileBeanList) {
            String name = fileBean.getName();
            int i = name.lastIndexOf(".");
            if (i == -1) {
                i = name.length();
            }
            String tName = name.substring(0, i);
            if (fileName.equals(tName)) {
                ret = true;
                break;
            }
        }
        return ret;
    }


    @Override
    public int getCount() {
        return fileBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return fileBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Does not redraw; rows only switch between arrow and mark after the next
     * notifyDataSetChanged.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.file_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }

        FileBean fileBean = fileBeanList.get(position);

        viewHolder.fileNameTv.setText(fileBean.getName());
        viewHolder.fileLastModifyTv.setText(DateUtils.formatDate(fileBean.getLastModified(), "yy/MM/dd HH:mm"));

        // Folders get the folder icon and an empty size so a recycled file row does not keep its
        // old size text.
        if (fileBean.getIsDir()){
            viewHolder.fileIconIv.setImageResource(R.drawable.icon_file_type_floder);
            viewHolder.fileSizeTv.setText("");

        }else {
            viewHolder.fileIconIv.setImageResource(getFileTypeDrawable(fileBean.getSuffix()));
            viewHolder.fileSizeTv.setText(Formatter.formatFileSize(context, fileBean.getSize()));
        }

        if (mode == STANDARD_MODE){
            // In standard mode only folders show the arrow, and the selection mark is always
            // hidden.
            viewHolder.arrowRightTv.setVisibility(fileBean.getIsDir() ? View.VISIBLE : View.GONE);
            viewHolder.selectedIv.setVisibility(View.GONE);

        } else if (mode == CHOICE_MODE){
            viewHolder.arrowRightTv.setVisibility(View.GONE);
            viewHolder.selectedIv.setVisibility(View.VISIBLE);
            // The mark is set on every bind, so it follows the selection whenever the list
            // redraws.
            viewHolder.selectedIv.setImageResource(isSelected(fileBean) ? R.drawable.icon_selected : R.drawable.icon_unselected);
        }

        // Opacity is set in both branches because a recycled row could otherwise keep 0.5 from a
        // dot-named entry.
        if (fileBean.getName().startsWith(".")){
            convertView.setAlpha(0.5f);
        }else {
            convertView.setAlpha(1.0f);
        }


        return convertView;
    }

    /**
     * The suffix is compared upper-cased, so "mp3" and "Mp3" both pick the audio icon; a null,
     * empty or unlisted suffix returns the unknown-type icon.
     */
    private int getFileTypeDrawable(String subffix){
        int id = R.drawable.icon_file_type_unknow;
        if (!TextUtils.isEmpty(subffix)){
            switch (subffix.toUpperCase()) {
                case "MP3":
                case "M4A":
                case "WAV":
                case "AMR":
                case "AWB":
                case "WMA":
                case "OGG":
                case "MID":
                case "XMF":
                case "RTTTL":
                case "SMF":
                case "IMY":
                    id = R.drawable.icon_file_type_audio;
                    break;
                case "MP4":
                case "M4V":
                case "3GP":
                case "3GPP":
                case "3G2":
                case "3GPP2":
                case "WMV":
                    id = R.drawable.icon_file_type_video;
                    break;
                case "JPG":
                case "JPEG":
                case "GIF":
                case "PNG":
                case "BMP":
                case "WBMP":
                    id = R.drawable.icon_file_type_image;
                    break;
                case "TXT":
                    id = R.drawable.icon_file_type_txt;
                    break;
                case "DOC":
                case "DOCX":
                    id = R.drawable.icon_file_type_word;
                    break;
                case "XLS":
                case "XLSX":
                    id = R.drawable.icon_file_type_excel;
                    break;
                case "PPT":
                case "PPTX":
                    id = R.drawable.icon_file_type_ppt;
                    break;
                case "HTM":
                case "HTML":
                    id = R.drawable.icon_file_type_html;
                    break;
                case "ZIP":
                case "RAR":
                    id = R.drawable.icon_file_type_zip;
                    break;
                case "APK":
                    id = R.drawable.icon_file_type_apk;
                    break;
                default:
                    break;
            }
        }
        return id;
    }


    private class ViewHolder {
        public ImageView fileIconIv;
        public TextView fileNameTv;
        public TextView fileSizeTv;
        public TextView fileLastModifyTv;
        public ImageView arrowRightTv;
        public ImageView selectedIv;


        ViewHolder(View convertView) {
            fileIconIv = convertView.findViewById(R.id.fileIconIv);
            fileNameTv = convertView.findViewById(R.id.fileNameTv);
            fileSizeTv = convertView.findViewById(R.id.fileSizeTv);
            fileLastModifyTv = convertView.findViewById(R.id.fileLastModifyTv);
            arrowRightTv = convertView.findViewById(R.id.arrowRightTv);
            selectedIv = convertView.findViewById(R.id.selectedIv);
        }
    }
}
