/*
 * Renders group chat messages of three kinds, Text, Image and Audio, as list rows placed on the
 * sender or the receiver side. A message counts as the current user's own when its super user id,
 * turned into a string, equals the SuperUserID stored in the LoginData shared preferences. Each
 * row inflates one layout that holds bubbles for all six kind and side combinations and makes the
 * matching ones visible. For image and audio messages the message field carries a file name, which
 * is appended to the uploaded files URL and the group chat folder. One MediaPlayer field is shared
 * by all rows, so starting one clip replaces whatever the player was doing.
 */
package com.example.sm4.rpf_new.RPFAhmedabad.adapter;

import android.app.Dialog;
import android.content.Context;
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
import com.example.sm4.rpf_new.RPFAhmedabad.model.GroupChatMessage;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import railway.rpf.R;

public class ChatAdapter extends BaseAdapter {

    /**
     * Created lazily on the first getView and shared by every audio row's click handler; a handler
     * may swap it for a new instance.
     */
    MediaPlayer mediaPlayer;
    com.example.sm4.rpf_new.RPFAhmedabad.ApiEndpoints config = new com.example.sm4.rpf_new.RPFAhmedabad.ApiEndpoints();
    Context context;
    List<GroupChatMessage> items;
    private LayoutInflater inflater;

    public ChatAdapter(Context context, List<GroupChatMessage> items){
        this.context = context;
        this.items = items;

        // Reverses the caller's list in place rather than a copy, so a list ordered [a, b, c]
        // becomes [c, b, a] for both the caller and this adapter, and building a second adapter on
        // the same list puts it back in its first order.
        Collections.reverse(items);
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new row is inflated on every call and convertView is ignored, so the listeners and
        // visibility set below always start from the layout's defaults.
        convertView = inflater.inflate(R.layout.rpf_ahmedabad_group_chat_layout, null);

        String baseUrl = config.webServiceUrl;
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }

        TextView UserMsgDate = (TextView) convertView.findViewById(R.id.UserMsgDate); //Text
        TextView UserMsgDateReceive = (TextView) convertView.findViewById(R.id.UserMsgDateReceive); //Text
        TextView txtDate_Receiver_Audio=(TextView)convertView.findViewById(R.id.txtDate_Receiver_Audio); //Audio
        TextView txtDateSender_Audio=(TextView)convertView.findViewById(R.id.txtDateSender_Audio); //Audio
        TextView txtDateSender_Image=(TextView)convertView.findViewById(R.id.txtDateSender_Image); //Image
        TextView txtDateReceiver_Image=(TextView)convertView.findViewById(R.id.txtDateReceiver_Image); //Image

        TextView Sender_UserMsgTime = (TextView) convertView.findViewById(R.id.Sender_UserMsgTime); //Text
        TextView Receiver_UserMsgTime = (TextView) convertView.findViewById(R.id.Receiver_UserMsgTime); //Text


        BubbleLayout Sender_BubbeLayout = (BubbleLayout) convertView.findViewById(R.id.Sender_Bubble_Layout);   //Text
        TextView Sender_Text = (TextView) convertView.findViewById(R.id.Sender_Text); //Text
        TextView Sender_User_Name = (TextView) convertView.findViewById(R.id.Sender_User_Name); //Text


        BubbleLayout Sender_Bubble_Audio_Layout = (BubbleLayout) convertView.findViewById(R.id.Sender_Bubble_Audio_Layout); //Audio
        ImageView Sender_UserAudio = (ImageView) convertView.findViewById(R.id.Sender_UserAudio); //Audio
        TextView Sender_Audio_User_Name = (TextView) convertView.findViewById(R.id.Sender_Audio_User_Name);//Audio
        TextView Sender_Audio_UserMsgTime = (TextView) convertView.findViewById(R.id.Sender_Audio_UserMsgTime);//Audio

        BubbleLayout Sender_Bubble_Image_Layout = (BubbleLayout) convertView.findViewById(R.id.Sender_Bubble_Image_Layout);//Image
        ImageView Sender_Image = (ImageView) convertView.findViewById(R.id.Sender_Image);//Image
        TextView Sender_Image_User_Name=(TextView)convertView.findViewById(R.id.Sender_Image_User_Name);//Image
        TextView Sender_Image_UserMsgTime=(TextView)convertView.findViewById(R.id.Sender_Image_UserMsgTime);//Image

        BubbleLayout Receiver_BubbeLayout = (BubbleLayout) convertView.findViewById(R.id.Receiver_Bubble_Layout);//Text
        TextView Receiver_Text = (TextView) convertView.findViewById(R.id.Receiver_Text);//Text
        TextView Receiver_User_Name = (TextView) convertView.findViewById(R.id.Receiver_User_Name);//Text

        BubbleLayout Receiver_Bubble_Audio_Layout = (BubbleLayout) convertView.findViewById(R.id.Receiver_Bubble_Audio_Layout); //Audio
        ImageView Receiver_UserAudio = (ImageView) convertView.findViewById(R.id.Receiver_UserAudio); //Audio
        TextView Receiver_Audio_User_Name = (TextView) convertView.findViewById(R.id.Receiver_Audio_User_Name);//Audio
        TextView Receiver_Audio_UserMsgTime = (TextView) convertView.findViewById(R.id.Receiver_Audio_UserMsgTime);//Audio

        BubbleLayout Receiver_Bubble_Image_Layout = (BubbleLayout) convertView.findViewById(R.id.Receiver_Bubble_Image_Layout);//Image
        ImageView Receiver_Image = (ImageView) convertView.findViewById(R.id.Receiver_Image);//Image
        TextView Receiver_Image_User_Name=(TextView)convertView.findViewById(R.id.Receiver_Image_User_Name);//Image
        TextView Receiver_Image_UserMsgTime=(TextView)convertView.findViewById(R.id.Receiver_Image_UserMsgTime);//Image






        // The type must not be null, because each branch below calls equals on it; a type other
        // than Text, Image or Audio fills none of the bubbles.
        final GroupChatMessage data = items.get(position);


       //TEXT
        if (data.getType().equals("Text")){

            // Read from LoginData on every call rather than cached, so a change of the stored id
            // takes effect on the next redraw.
            String superUserId = context.getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("SuperUserID", "");

            if (String.valueOf(data.getSuperUserId()).equals(superUserId)) {

                String mDate = data.getEntryDate();

                String mTime = data.getEntryDate();

                // The entry date is split at T: the part before it is shown as the date, and the
                // time is the part after it cut at the first dot, so HH:mm:ss.SSS shows as
                // HH:mm:ss. A value without a T throws on the [1] index.
                UserMsgDate.setText(mDate.split("T")[0]);
                Sender_UserMsgTime.setText(mTime.split("T")[1].split("\\.")[0]);
                Sender_Text.setText(data.getMessage());
                Sender_BubbeLayout.setVisibility(View.VISIBLE);
                Receiver_BubbeLayout.setVisibility(View.GONE);
                // Falls back to the user type when the message has no officer name; every bubble
                // below picks its name the same way.
                Sender_User_Name.setText(data.getOfficerName() == null ? data.getUserType() : data.getOfficerName());
            } else {

                //Received
                String mDate = data.getEntryDate();

                String mTime = data.getEntryDate();

                UserMsgDateReceive.setText(mDate.split("T")[0]);
                Receiver_UserMsgTime.setText(mTime.split("T")[1].split("\\.")[0]);
                // On the receiver side only the receiver bubble is made visible and the sender
                // text is hidden.
                Sender_Text.setVisibility(View.GONE);
                Receiver_BubbeLayout.setVisibility(View.VISIBLE);
                Receiver_Text.setText(data.getMessage());
                Receiver_User_Name.setText(data.getOfficerName() == null ? data.getUserType() : data.getOfficerName());
            }
        }


        // Builds a full-screen image dialog for each row before the type is checked, and only the
        // Image branch shows it. The send button is hidden because this dialog only views an
        // image, and both Cancel and the back icon dismiss it.
        Dialog builder = new Dialog(context);
        builder.setContentView(R.layout.rpf_ahmedabad_view_image_for_chatting_layout) ;
        ImageView viewImage = (ImageView) builder.findViewById(R.id.viewImage);
        Button btnSend=(Button)builder.findViewById(R.id.btnSend);
        btnSend.setVisibility(View.GONE);
        Button btnCancle=(Button)builder.findViewById(R.id.btnCancle);
        ImageView imgBack=(ImageView)builder.findViewById(R.id.imgBack);
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.dismiss();
            }
        });
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.dismiss();
            }
        });

        //Image
        if (data.getType().equals("Image")) {
            String superUserId = context.getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("SuperUserID", "");

            if (String.valueOf(data.getSuperUserId()).equals(superUserId)) {

                txtDateSender_Image.setText(data.getEntryDate().split("T")[0]);
                // The message is trimmed before it is appended, so spaces around the stored file
                // name do not end up in the URL.
                Glide.with(this.context).load(config.uploadedFilesUrl + config.groupChatFolder + data.getMessage().trim()).into(Sender_Image);

                Sender_Image.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // Shows this row's own dialog first and then loads the full image into it;
                        // each listener captures the dialog and the message of its own row.
                        builder.show();

                        Glide.with(context).load(config.uploadedFilesUrl + config.groupChatFolder + data.getMessage().trim()).into(viewImage);
                    }
                });

                Sender_Bubble_Image_Layout.setVisibility(View.VISIBLE);
                Receiver_Bubble_Image_Layout.setVisibility(View.GONE);
                Sender_Image_User_Name.setText(data.getOfficerName() == null ? data.getUserType() : data.getOfficerName());
                // The time next to an image is cut the same way as for text, from after the T up
                // to the first dot.
                Sender_Image_UserMsgTime.setText(data.getEntryDate().split("T")[1].split("\\.")[0]);
            }

//Received
            else {

                txtDateReceiver_Image.setText(data.getEntryDate().split("T")[0]);
                Glide.with(this.context).load(config.uploadedFilesUrl + config.groupChatFolder + data.getMessage().trim()).into(Receiver_Image);

                Receiver_Image.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        builder.show();

                        Glide.with(context).load(config.uploadedFilesUrl + config.groupChatFolder + data.getMessage().trim()).into(viewImage);
                    }
                });

                Sender_Bubble_Image_Layout.setVisibility(View.GONE);
                Receiver_Bubble_Image_Layout.setVisibility(View.VISIBLE);
                Receiver_Image_User_Name.setText(data.getOfficerName() == null ? data.getUserType() : data.getOfficerName());
                Receiver_Image_UserMsgTime.setText(data.getEntryDate().split("T")[1].split("\\.")[0]);
            }
        }
                  //AUDIO
        if (data.getType().equals("Audio")) {
            String superUserId = context.getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("SuperUserID", "");

            if (String.valueOf(data.getSuperUserId()).equals(superUserId)) {

                txtDateSender_Audio.setText(data.getEntryDate().split("T")[0]);
                Sender_UserAudio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Handler flow: a shared player that is playing is stopped, released and
                        // replaced with a new instance; the player is then reset, pointed at the
                        // clip URL and prepared asynchronously. A failure while setting the source
                        // ends the tap without playing anything.
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        try {
                            if (mediaPlayer != null) {
                                // Only a playing player is replaced; an idle or prepared one is
                                // simply reset below, which also drops the clip it held before.
                                if (mediaPlayer.isPlaying()) {
                                    mediaPlayer.stop();
                                    mediaPlayer.release();
                                    mediaPlayer = null;
                                    mediaPlayer = new MediaPlayer();
                                }
                            }
                            // reset returns the player to the idle state that setDataSource
                            // requires, so a second tap on a player that has already been used
                            // does not throw IllegalStateException.
                            mediaPlayer.reset();
                            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            mediaPlayer.setDataSource(config.uploadedFilesUrl + config.groupChatFolder + data.getMessage().trim());
                        } catch (IllegalArgumentException e) {
                            return;
                        } catch (SecurityException e) {
                            return;
                        } catch (IllegalStateException e) {
                            return;
                        } catch (IOException e) {
                            e.printStackTrace();
                            return;
                        }
                        try {
                            // prepareAsync() returns at once; playback starts when the
                            // remote source is ready to play.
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
                // Makes the sender audio bubble visible and hides the receiver one.
                Sender_Bubble_Audio_Layout.setVisibility(View.VISIBLE);
                Receiver_Bubble_Audio_Layout.setVisibility(View.GONE);
                Sender_Audio_User_Name.setText(data.getOfficerName() == null ? data.getUserType() : data.getOfficerName());
                Sender_Audio_UserMsgTime.setText(data.getEntryDate().split("T")[1].split("\\.")[0]);
            }
            //RECEIVED
            else {

                txtDate_Receiver_Audio.setText(data.getEntryDate().split("T")[0]);
                Receiver_UserAudio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same flow as the sender handler above, attached to the receiver's audio
                        // icon and playing the same kind of URL built from the message.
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
                            mediaPlayer.reset();
                            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            mediaPlayer.setDataSource(config.uploadedFilesUrl + config.groupChatFolder + data.getMessage().trim());
                        } catch (IllegalArgumentException e) {
                            return;
                        } catch (SecurityException e) {
                            return;
                        } catch (IllegalStateException e) {
                            return;
                        } catch (IOException e) {
                            e.printStackTrace();
                            return;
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
                Receiver_Audio_User_Name.setText(data.getOfficerName() == null ? data.getUserType() : data.getOfficerName());
                Receiver_Audio_UserMsgTime.setText(data.getEntryDate().split("T")[1].split("\\.")[0]);
            }
        }



        // Returns the newly inflated row; bubbles not touched above keep the visibility the layout
        // gives them.
        return convertView;
    }
}
