/*
 * Renders a group chat in a ListView, inflating a fresh row for each message, in the reverse of
 * the order handed in. Each message's type (Text, Image or Audio) chooses which bubble pair to
 * fill. Comparing the message's super user id with the one stored under "LoginData" chooses
 * between the sender (own) side and the receiver side. Image rows open a full-size viewer dialog
 * on tap, and audio rows stream the uploaded clip through one MediaPlayer shared by the whole
 * adapter, so starting one clip stops any other. File URLs join the uploaded-files URL, the group
 * chat path and the trimmed message text.
 */
package com.example.sm4.rpf_new.RPFBhavnagar.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daasuu.bl.BubbleLayout;
import com.example.sm4.rpf_new.RPFBhavnagar.ApiConfig;
import com.example.sm4.rpf_new.RPFBhavnagar.model.GroupChatMessage;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import railway.rpf.R;

public class MessageAdapter extends BaseAdapter  {
    List<GroupChatMessage> messages;
    Context context;

    /**
     * Created lazily on the first getView and shared by every audio row; click handlers read this
     * field at tap time, so they use whatever instance it then holds.
     */
    MediaPlayer mediaPlayer;

    private LayoutInflater inflater;
    ApiConfig config = new ApiConfig();

    public MessageAdapter(Context context, List<GroupChatMessage> messages) {
        this.context = context;
        this.messages = messages;
        // Reverses the caller's list in place, so the caller sees the new order too, and position
        // 0 here is the last element as passed in.
        Collections.reverse(messages);
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new view is inflated on every call and convertView is never reused, so each row starts
        // from the layout's own visibilities before the branches below change some of them.
        convertView = inflater.inflate(R.layout.rpf_bhavnagar_group_chat_layout, null);

        String baseUrl = config.webServiceUrl;
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }

        // Views for every kind of bubble are looked up up front; the type and ownership checks
        // below decide which ones are filled and shown.
        TextView UserMsgDate =  convertView.findViewById(R.id.UserMsgDate);
        TextView UserMsgDateReceive =  convertView.findViewById(R.id.UserMsgDateReceive);

        TextView txtDate_Receiver_Audio =  convertView.findViewById(R.id.txtDate_Receiver_Audio);
        TextView txtDate_Sender_Audio =  convertView.findViewById(R.id.txtDateSender_Audio);

        TextView txtDate_Sender_Image =  convertView.findViewById(R.id.txtDateSender_Image);
        TextView txtDate_Receiver_Image =  convertView.findViewById(R.id.txtDateReceiver_Image);



        TextView Sender_UserMsgTime =  convertView.findViewById(R.id.Sender_UserMsgTime);
        TextView Receiver_UserMsgTime =  convertView.findViewById(R.id.Receiver_UserMsgTime);

        BubbleLayout Sender_Bubble_Layout = convertView.findViewById(R.id.Sender_Bubble_Layout);
        TextView Sender_Text =  convertView.findViewById(R.id.Sender_Text);
        TextView Sender_User_Name =  convertView.findViewById(R.id.Sender_User_Name);

        BubbleLayout Sender_Bubble_Audio_Layout = convertView.findViewById(R.id.Sender_Bubble_Audio_Layout);
        ImageView Sender_UserAudio =  convertView.findViewById(R.id.Sender_UserAudio);
        TextView Sender_Audio_User_Name =  convertView.findViewById(R.id.Sender_Audio_User_Name);
        TextView Sender_Audio_UserMsgTime =  convertView.findViewById(R.id.Sender_Audio_UserMsgTime);

        BubbleLayout Sender_Bubble_Image_Layout = convertView.findViewById(R.id.Sender_Bubble_Image_Layout);
        ImageView Sender_Image =  convertView.findViewById(R.id.Sender_Image);
        TextView Sender_Image_User_Name =  convertView.findViewById(R.id.Sender_Image_User_Name);
        TextView Sender_Image_UserMsgTime =  convertView.findViewById(R.id.Sender_Image_UserMsgTime);



        BubbleLayout Receiver_Bubble_Layout = convertView.findViewById(R.id.Receiver_Bubble_Layout);
        TextView Receiver_Text =  convertView.findViewById(R.id.Receiver_Text);
        TextView Receiver_User_Name =  convertView.findViewById(R.id.Receiver_User_Name);

        BubbleLayout Receiver_Bubble_Audio_Layout = convertView.findViewById(R.id.Receiver_Bubble_Audio_Layout);
        ImageView Receiver_UserAudio =  convertView.findViewById(R.id.Receiver_UserAudio);
        TextView Receiver_Audio_User_Name =  convertView.findViewById(R.id.Receiver_Audio_User_Name);
        TextView Receiver_Audio_UserMsgTime =  convertView.findViewById(R.id.Receiver_Audio_UserMsgTime);

        BubbleLayout Receiver_Bubble_Image_Layout = convertView.findViewById(R.id.Receiver_Bubble_Image_Layout);
        ImageView Receiver_Image =  convertView.findViewById(R.id.Receiver_Image);
        TextView Receiver_Image_User_Name =  convertView.findViewById(R.id.Receiver_Image_User_Name);
        TextView Receiver_Image_UserMsgTime =  convertView.findViewById(R.id.Receiver_Image_UserMsgTime);


        GroupChatMessage message = messages.get(position);

        // getType() must be non-null; a type other than Text, Image or Audio fills nothing,
        // leaving the row as the layout defines it.
        if (message.getType().equals("Text")) {
            SharedPreferences loginData = context.getSharedPreferences("LoginData", Context.MODE_PRIVATE);
            // A message counts as the user's own only when its super user id, converted with
            // String.valueOf, equals this stored text exactly; own messages go in the sender
            // bubble.
            String SuperUserID = loginData.getString("SuperUserID","");

            if (String.valueOf(message.getSuperUserId()).equals(SuperUserID)) {
                // Entry dates are expected as yyyy-MM-ddTHH:mm:ss.SSS: the part before T is shown
                // as the date, and the part after T, cut at the first dot, as the time, so
                // 14:05:09.123 becomes 14:05:09. A value without T throws
                // ArrayIndexOutOfBoundsException on index 1.
                UserMsgDate.setText(message.getEntryDate().split("T")[0]);
                Sender_UserMsgTime.setText(message.getEntryDate().split("T")[1].split("\\.")[0]);
                Sender_Text.setText(message.getMessage());

                Sender_Bubble_Layout.setVisibility(View.VISIBLE);
                Receiver_Bubble_Layout.setVisibility(View.GONE);

                // The officer name is shown when present; a null name falls back to the user type.
                Sender_User_Name.setText(message.getOfficerName() == null ? message.getUserType() : message.getOfficerName());

            } else {
                UserMsgDateReceive.setText(message.getEntryDate().split("T")[0]);
                Receiver_UserMsgTime.setText(message.getEntryDate().split("T")[1].split("\\.")[0]);
                Sender_Text.setVisibility(View.GONE);

                Receiver_Bubble_Layout.setVisibility(View.VISIBLE);
                Receiver_Text.setText(message.getMessage());
                Receiver_User_Name.setText(message.getOfficerName() == null ? message.getUserType() : message.getOfficerName());
            }
        }

        // A viewer dialog is built for every row, whatever its type, but only the image click
        // listeners below ever show it; its send button is hidden because here the dialog only
        // displays.
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.rpf_bhavnagar_view_image_for_chatting_layout);

        final ImageView fullImage = dialog.findViewById(R.id.viewImage);

        final Button btnSend = dialog.findViewById(R.id.btnSend);
        btnSend.setVisibility(View.GONE);
        final Button btnCancle = dialog.findViewById(R.id.btnCancle);

        final ImageView imgBack = dialog.findViewById(R.id.imgBack);

        // if button is clicked, close the custom dialog
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The back icon closes the dialog just like the cancel button.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        if (message.getType().equals("Image")) {

            SharedPreferences loginData = context.getSharedPreferences("LoginData", Context.MODE_PRIVATE);
            String SuperUserID = loginData.getString("SuperUserID","");
            // Ownership is checked the same way as for text: the stored SuperUserID is read again
            // from the LoginData preferences and compared as text.
            if (String.valueOf(message.getSuperUserId()).equals(SuperUserID)) {
                txtDate_Sender_Image.setText(message.getEntryDate().split("T")[0]);

                // For an image message the message text is the uploaded file name; trim() drops
                // surrounding whitespace before it is appended to the URL.
                Glide.with(context).load(config.uploadedFilesUrl+config.groupChatPath+""+message.getMessage().trim()).into(Sender_Image);

                Sender_Image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is shown first, and the full image is then loaded into it on
                        // each tap from the same URL as the thumbnail.
                        dialog.show();

                        Glide.with(context).load(config.uploadedFilesUrl+config.groupChatPath+""+message.getMessage().trim()).into(fullImage);

                    }
                });

                // Only one of the two image bubbles is made visible, so the picture appears on the
                // own-message side.
                Sender_Bubble_Image_Layout.setVisibility(View.VISIBLE);
                Receiver_Bubble_Image_Layout.setVisibility(View.GONE);
                Sender_Image_User_Name.setText(message.getOfficerName() == null ? message.getUserType() : message.getOfficerName());
                Sender_Image_UserMsgTime.setText(message.getEntryDate().split("T")[1].split("\\.")[0]);
            } else {
                txtDate_Receiver_Image.setText(message.getEntryDate().split("T")[0]);

                // Same URL rule as the sender branch, drawn into the receiver bubble instead.
                Glide.with(context).load(config.uploadedFilesUrl+config.groupChatPath+""+message.getMessage().trim()).into(Receiver_Image);

                Receiver_Image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.show();

                        Glide.with(context).load(config.uploadedFilesUrl+config.groupChatPath+""+message.getMessage().trim()).into(fullImage);
                    }
                });

                Sender_Bubble_Image_Layout.setVisibility(View.GONE);
                Receiver_Bubble_Image_Layout.setVisibility(View.VISIBLE);
                Receiver_Image_User_Name.setText(message.getOfficerName() == null ? message.getUserType() : message.getOfficerName());
                Receiver_Image_UserMsgTime.setText(message.getEntryDate().split("T")[1].split("\\.")[0]);
            }
        }

        if (message.getType().equals("Audio")) {

            SharedPreferences loginData = context.getSharedPreferences("LoginData", Context.MODE_PRIVATE);
            String SuperUserID = loginData.getString("SuperUserID","");
            // Own audio messages use the sender bubble; the date goes above it and the time
            // inside, split on T and the dot as for text messages.
            if (String.valueOf(message.getSuperUserId()).equals(SuperUserID)) {
                txtDate_Sender_Audio.setText(message.getEntryDate().split("T")[0]);
                Sender_UserAudio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // reset() stops whatever the shared player was doing, from any row, and
                        // returns it to the idle state that setDataSource requires.
                        mediaPlayer.reset();
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

                        try {
                            if (mediaPlayer != null) {
                                if (mediaPlayer.isPlaying()) {
                                    mediaPlayer.stop();
                                    mediaPlayer.release();
                                    mediaPlayer = null;
                                    mediaPlayer = new MediaPlayer();
                                }
                            }
                            // The three swallowed exceptions and the printed IOException all leave
                            // the player without a data source; prepareAsync below then throws
                            // IllegalStateException, which is caught, so the tap plays nothing.
                            mediaPlayer.setDataSource(config.uploadedFilesUrl+config.groupChatPath+""+message.getMessage().trim());

                            // below line is use to prepare
                            // and start our media player.
                        } catch (IllegalArgumentException e) {
                        } catch (SecurityException e) {
                        } catch (IllegalStateException e) {
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // The prepared listener is registered before prepareAsync so that it is in
                        // place when preparation finishes, and mp.start() then plays the clip.
                        try {
                            // prepareAsync() returns at once, and playback starts when the remote
                            // file is ready to play.
                            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    mp.start();
                                }
                            });
                            mediaPlayer.prepareAsync();
                        } catch (IllegalStateException e) {
                        }
                    }
                });

                Sender_Bubble_Audio_Layout.setVisibility(View.VISIBLE);
                Receiver_Bubble_Audio_Layout.setVisibility(View.GONE);
                Sender_Audio_User_Name.setText(message.getOfficerName() == null ? message.getUserType() : message.getOfficerName());
                Sender_Audio_UserMsgTime.setText(message.getEntryDate().split("T")[1].split("\\.")[0]);
            } else {
                // Messages from others use the receiver audio bubble, with the same date and time
                // split.
                txtDate_Receiver_Audio.setText(message.getEntryDate().split("T")[0]);

                Receiver_UserAudio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Receiver audio follows the same reset, set-source and
                        // asynchronous-prepare sequence as the sender branch on the same shared
                        // player, so tapping here stops a clip started from any other row.
                        mediaPlayer.reset();
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

                        try {
                            if (mediaPlayer != null) {
                                if (mediaPlayer.isPlaying()) {
                                    mediaPlayer.stop();
                                    mediaPlayer.release();
                                    mediaPlayer = null;
                                    mediaPlayer = new MediaPlayer();
                                }
                            }
                            mediaPlayer.setDataSource(config.uploadedFilesUrl+config.groupChatPath+""+message.getMessage().trim());

                            // below line is use to prepare
                            // and start our media player.
                        } catch (IllegalArgumentException e) {
                        } catch (SecurityException e) {
                        } catch (IllegalStateException e) {
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        try {
                            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    mp.start();
                                }
                            });
                            mediaPlayer.prepareAsync();
                        } catch (IllegalStateException e) {
                        }
                    }
                });

                Sender_Bubble_Audio_Layout.setVisibility(View.GONE);
                Receiver_Bubble_Audio_Layout.setVisibility(View.VISIBLE);
                Receiver_Audio_User_Name.setText(message.getOfficerName() == null ? message.getUserType() : message.getOfficerName());
                Receiver_Audio_UserMsgTime.setText(message.getEntryDate().split("T")[1].split("\\.")[0]);
            }
        }
        return convertView;
    }
}
