/*
 * Shows one row per app module, each with an icon and a label chosen by the module's code. setData
 * replaces the held list, and getView compares each entry's code against four Module constants to
 * pick the drawable and string resource. Row views keep a ViewHolder in their tag so recycled rows
 * reuse the looked-up icon and text views.
 */
package com.bellefen.lynx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellefen.lynx.R;
import com.bellefen.lynx.bean.Module;

import java.util.ArrayList;
import java.util.List;

public class ModuleAdapter extends BaseAdapter{

    private Context context;
    private List<Module> moduleList = null;

    public ModuleAdapter(Context context){
        this.context = context;
        this.moduleList = new ArrayList<>();
    }

    /**
     * Replaces the contents with the given list and sends no change notification, so callers call
     * notifyDataSetChanged to redraw.
     */
    public void setData(List<Module> list){
        this.moduleList.clear();
        this.moduleList.addAll(list);
    }

    @Override
    public int getCount() {
        return moduleList.size();
    }

    @Override
    public Object getItem(int position) {
        return moduleList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, not the module code.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.module_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }

        Module module = moduleList.get(position);

        // Matches by getCode value rather than by identity, so any Module carrying one of these
        // codes gets that icon and label. A code matching none of the four sets nothing, so a
        // recycled row keeps the icon and text it last showed.
        if (Module.NETWORK_SET.getCode() == module.getCode()){
            viewHolder.moduleIv.setImageResource(R.drawable.icon_net_setting);
            viewHolder.moduleTv.setText(context.getString(R.string.module_network_set));

        }else if (Module.DEVICE_MANAGE.getCode() == module.getCode()){
            viewHolder.moduleIv.setImageResource(R.drawable.icon_device_manage);
            viewHolder.moduleTv.setText(context.getString(R.string.module_device_manage));

        }else if (Module.FILE_MANAGE.getCode() == module.getCode()){
            viewHolder.moduleIv.setImageResource(R.drawable.icon_file_manage);
            viewHolder.moduleTv.setText(context.getString(R.string.module_file_manage));

        }else if (Module.PERSONAL_CENTER.getCode() == module.getCode()){
            viewHolder.moduleIv.setImageResource(R.drawable.icon_personal_center);
            viewHolder.moduleTv.setText(context.getString(R.string.module_personal_center));
        }

        return convertView;
    }


    /**
     * Holds the two child views found once at inflation, so later binds set them directly through
     * the tag.
     */
    private class ViewHolder {
        public ImageView moduleIv;
        public TextView moduleTv;

        public ViewHolder(View convertView) {
            moduleIv = convertView.findViewById(R.id.moduleIv);
            moduleTv = convertView.findViewById(R.id.moduleTv);

        }
    }
}
