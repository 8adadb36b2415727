/*
 * Shows one collected message on a detail screen. onCreate reads the Message and the collect time
 * from the intent. showMessage then makes exactly one view visible, either the picture, the voice
 * label or the plain text, based on the message's type and fileType, after unwrap has pulled the
 * text out of any group-chat JSON wrapper. The voice URL that showMessage stores is the state that
 * onClick later uses to start or stop playback through the shared GlobalVoicePlayer. onDestroy
 * stops that player.
 */
package com.galvanix.ichat.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tornerio.view.RoundImageView;
import com.tornerio.view.SoleImageView;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.GlobalVoicePlayer;
import com.galvanix.ichat.bean.Message;
import com.galvanix.ichat.util.StringUtils;

/**
 * 收藏详情: a collected text (type "12" or a chat text), picture (type "13", or a chat image,
 * fileType "1") or voice (fileType "2") with who it came from ("collect_msg") and when it was
 * collected ("collect_time").
 */
public class CollectDetailActivity extends CommonBaseActivity implements View.OnClickListener {

    /**
     * Null when the intent carried no "collect_msg"; then showMessage is never called and every
     * content view keeps its layout visibility.
     */
    private Message message;
    private TextView voiceText;
    /**
     * Set only for voice messages and null otherwise, so tapping the voice label then plays
     * nothing.
     */
    private String voiceUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_detail);
        ((TextView) findViewById(R.id.title_mid_tv)).setText(R.string.collect_detail_title);
        findViewById(R.id.title_left_iv).setOnClickListener(this);
        message = (Message) getIntent().getSerializableExtra("collect_msg");
        ((TextView) findViewById(R.id.tv_collect_time)).setText(getIntent().getStringExtra("collect_time"));
        voiceText = (TextView) findViewById(R.id.tv_collect_voice);
        voiceText.setOnClickListener(this);
        if (message != null) {
            showMessage();
        }
    }

    /** A group chat message wraps the text in a JSON object with the sender ("user"). */
    private static String unwrap(String content) {
        // The string checks run before any parsing, so ordinary text that only starts with a brace
        // is not parsed unless it also contains both key names. A parse failure or a missing
        // "content" field returns the input unchanged.
        if (content != null && content.startsWith("{") && content.contains("infotype") && content.contains("user")) {
            try {
                String inner = JSON.parseObject(content).getString("content");
                if (inner != null) {
                    return inner;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return content;
    }

    private void showMessage() {
        ((RoundImageView) findViewById(R.id.iv_collect_head)).setUserHeadImageUrl(message.headimg);
        ((TextView) findViewById(R.id.tv_collect_name)).setText(message.niname);
        TextView contentText = (TextView) findViewById(R.id.tv_collect_content);
        SoleImageView imageView = (SoleImageView) findViewById(R.id.iv_collect_image);
        // Mapping null to "" and trimming lets the checks below compare without a null test, so a
        // fileType of " 2 " still counts as voice.
        String fileType = message.fileType == null ? "" : message.fileType.trim();
        String content = unwrap(message.content);
        // Type "13" is tested first, so such a message always shows as a picture whose URL is the
        // unwrapped content itself, whatever its fileType.
        if ("13".equals(message.type)) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageUrl(content);
        } else if ("1".equals(fileType)) {
            imageView.setVisibility(View.VISIBLE);
            try {
                // Here the content is a JSON object whose "image" key names the stored file; if
                // parsing fails, the image view stays visible but empty.
                JSONObject image = JSON.parseObject(content);
                imageView.setImageUrl(StringUtils.getOSSFileURI(image.getString("image")));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("2".equals(fileType)) {
            // The audio comes from message.file, while the content text is only formatted into the
            // label.
            voiceUrl = StringUtils.getOSSFileURI(message.file);
            voiceText.setVisibility(View.VISIBLE);
            voiceText.setText(getString(R.string.collect_voice, content));
        } else {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(content);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.tv_collect_voice:
                // Tapping while this URL is playing stops it; otherwise a non-empty URL starts it,
                // so the label toggles playback.
                if (GlobalVoicePlayer.getPlayer().isPlaying(voiceUrl)) {
                    GlobalVoicePlayer.getPlayer().stop();
                } else if (StringUtils.isNotEmpty(voiceUrl)) {
                    GlobalVoicePlayer.getPlayer().play(voiceUrl, new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the shared player first, so a voice started here does not keep playing after the
        // screen is gone.
        GlobalVoicePlayer.getPlayer().stop();
        super.onDestroy();
    }
}
