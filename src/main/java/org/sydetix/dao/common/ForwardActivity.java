/*
 * Lists the user's dialogs, lets the user pick one, and after confirmation sends the held payload
 * there in the form its mode calls for. onCreate reads mode and data and fills the list. A row tap
 * in TargetAdapter calls confirmForward, whose dialog callback runs forward, then an optional
 * extra text, then the follow-up for the mode, and then finishes. previewData and forward both
 * branch on the runtime type of data. In mode 3 the sharing app is answered with success after a
 * send, or with cancel on back.
 */
package org.sydetix.dao.common;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.business.account.DialogManager;
import org.sydetix.business.message.MessageBuilder;
import org.sydetix.business.message.MessageSender;
import org.sydetix.dao.common.dialog.ForwardConfirmDialog;
import org.sydetix.dao.dialogs.actions.ChatModel;
import org.sydetix.dao.dialogs.selection.MessageShowInfo;
import org.sydetix.dao.shareauth.model.ShareGame;
import org.sydetix.dao.shareauth.model.ShareGameObj;
import org.sydetix.dao.shareauth.model.ShareGameObject;
import org.sydetix.dao.shareauth.model.ShareImage;
import org.sydetix.dao.shareauth.model.ShareImageObj;
import org.sydetix.dao.shareauth.model.ShareImageObject;
import org.sydetix.dao.shareauth.model.ShareObjBase;
import org.sydetix.dao.shareauth.model.ShareTextObj;
import org.sydetix.dao.shareauth.model.ShareVideoObj;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.utils.ConsumerObserver;
import org.sydetix.share.api.ApiIntents;
import org.sydetix.share.api.ShareManager;
import org.telegram.messenger.AvatarLoader;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.ui.Cells.SGDialogCell;

/**
 * Picks the chat to forward into, then sends after ForwardConfirmDialog. Extras: "mode" 1 (messages
 * one by one) or 7 (merged into a chat record) with an LMessage list as "data"; 2 (a media object:
 * link, contact, group invitation ...), 5 (ShareImage) or 6 (File) with a Serializable "data";
 * 3 takes what another app shared through ShareManager and answers that app.
 */
public class ForwardActivity extends BaseActivity {

    /**
     * Decides how onCreate reads data and how forward sends it.
     */
    private int mode;
    /**
     * Typed only where it is used: an LMessage list in modes 1 and 7, ShareManager's pending
     * object in mode 3, and otherwise the Serializable extra.
     */
    private Object data;
    /**
     * A snapshot of the dialog list taken once in onCreate; it is not refreshed while the screen
     * is open.
     */
    private final List<LDialog> dialogs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forward);
        initHeader(LocaleController.getString("Forward", R.string.Forward), true);

        // A missing mode extra means 1, one-by-one forwarding.
        mode = getIntent().getIntExtra("mode", 1);
        if (mode == 1 || mode == 7) {
            data = getIntent().getParcelableArrayListExtra("data");
        } else if (mode == 3) {
            data = ShareManager.getInstance().getShareObj();
        } else {
            data = getIntent().getSerializableExtra("data");
        }
        // With nothing to forward (no extra, or no pending share in mode 3) the screen closes at
        // once, and the return keeps the list from being built.
        if (data == null) {
            finish();
            return;
        }

        dialogs.addAll(DialogManager.getInstance().getDialogList());
        RecyclerView list = (RecyclerView) findViewById(R.id.rv_forward_dialogs);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new TargetAdapter());
    }

    private void confirmForward(final long targetId) {
        ForwardConfirmDialog confirmDialog = new ForwardConfirmDialog(this);
        // The second argument tells the dialog whether the messages will be merged into a chat
        // record (mode 7).
        confirmDialog.showWithMode(targetId, mode == 7, previewData(), new ForwardConfirmDialog.ForwardConfirmCallback() {
            @Override
            public void onSend(String text) {
                // The payload is requested before the optional extra text.
                forward(targetId);
                if (!TextUtils.isEmpty(text)) {
                    MessageSender.getInstance().sendText(targetId, text, null);
                }
                Toast.makeText(ForwardActivity.this, LocaleController.getString("already_sent", R.string.already_sent), Toast.LENGTH_SHORT).show();
                // Mode 3 reports success to the sharing app. Modes 1 and 7 post
                // MessageShowInfo(false) on the event bus.
                if (mode == 3) {
                    answerSharingApp(ApiIntents.buildShareSuccess((ShareObjBase) data));
                } else if (mode == 1 || mode == 7) {
                    EventBus.getDefault().post(new MessageShowInfo(false));
                }
                finish();
            }
        });
        confirmDialog.show();
    }

    /**
     * ForwardConfirmDialog previews the share-SDK image and game as its own holder types.
     */
    private Object previewData() {
        // The share-SDK image and game are copied field by field into ShareImageObject and
        // ShareGameObject. Any other data is previewed as it is.
        if (data instanceof ShareImageObj) {
            ShareImageObject preview = new ShareImageObject();
            preview.imageBytes = ((ShareImageObj) data).imageData;
            preview.shareImage = ((ShareImageObj) data).image;
            return preview;
        } else if (data instanceof ShareGameObj) {
            ShareGameObject preview = new ShareGameObject();
            preview.title = ((ShareGameObj) data).title;
            preview.description = ((ShareGameObj) data).desc;
            return preview;
        }
        return data;
    }

    @SuppressWarnings("unchecked")
    private void forward(final long targetId) {
        MessageSender sender = MessageSender.getInstance();
        // Mode 7 builds the chat record asynchronously and sends it when the observable emits, so
        // forward returns before that send.
        if (mode == 7) {
            ChatModel.createChatRecord(targetId, (ArrayList<LMessage>) data).subscribe(new ConsumerObserver<SGMediaObject.ChatRecord>(new Consumer<SGMediaObject.ChatRecord>() {
                @Override
                public void accept(SGMediaObject.ChatRecord chatRecord) throws Exception {
                    MessageSender.getInstance().sendChatRecord(targetId, chatRecord);
                }
            }));
        } else if (mode == 1) {
            sender.forwardMessages(targetId, (ArrayList<LMessage>) data);
        } else if (data instanceof SGMediaObject.ShareImage) {
            ShareImage image = new ShareImage();
            image.imageInfo = (SGMediaObject.ShareImage) data;
            sender.sendShareImage(targetId, image);
        } else if (data instanceof SGMediaObject.File) {
            sender.sendFile(targetId, (SGMediaObject.File) data);
        } else if (data instanceof SGMediaObject) {
            // Any other media object is wrapped into a plain media message for the target.
            sender.sendMessage(MessageBuilder.createMediaMessage(targetId, (SGMediaObject) data));
        } else if (data instanceof ShareTextObj) {
            sender.sendShareText(targetId, ((ShareTextObj) data).shareText);
        } else if (data instanceof ShareImageObj) {
            ShareImage image = new ShareImage();
            image.imageBytes = ((ShareImageObj) data).imageData;
            image.imageInfo = ((ShareImageObj) data).image;
            sender.sendShareImage(targetId, image);
        } else if (data instanceof ShareVideoObj) {
            String path = ((ShareVideoObj) data).videoPath;
            // The video's duration is read from the file at the shared path.
            sender.sendVideo(targetId, path, AvatarLoader.getVideoDuration(path));
        } else if (data instanceof ShareGameObj) {
            ShareGameObj obj = (ShareGameObj) data;
            ShareGame game = new ShareGame();
            // The game id is the sharing app's appId; the remaining fields map one to one onto the
            // invitation.
            game.gameId = obj.getAppId();
            game.roomId = obj.roomId;
            game.roomToken = obj.roomToken;
            game.inviteTitle = obj.title;
            game.inviteDesc = obj.desc;
            game.inviteIconUrl = obj.imagePath;
            game.imageBytes = obj.imageData;
            game.androidWebDownloadUrl = obj.androidDownloadUrl;
            game.iOSWebDownloadUrl = obj.iosDownloadUrl;
            sender.sendShareGame(targetId, game);
        }
    }

    private void answerSharingApp(Intent reply) {
        // The pending share is cleared before answering, so ShareManager no longer holds it
        // afterward.
        ShareManager.getInstance().clearShareObj();
        try {
            // If no activity handles the reply, the failure is ignored and the forward still
            // counts as done.
            startActivity(reply);
        } catch (ActivityNotFoundException e) {
            // The sharing app has no entry screen for replies any more.
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving mode 3 by back answers the sharing app with cancel before the screen closes.
        if (mode == 3) {
            answerSharingApp(ApiIntents.buildShareCancel((ShareObjBase) data));
        }
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button goes through the same back path, so mode 3 also answers cancel
        // there.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class TargetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            SGDialogCell cell = new SGDialogCell(ForwardActivity.this);
            cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(cell) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final LDialog dialog = dialogs.get(position);
            SGDialogCell cell = (SGDialogCell) holder.itemView;
            cell.setDialog(dialog);
            // Every row except the last gets a separator.
            cell.setSeparatorEnable(position != dialogs.size() - 1);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap opens the confirm dialog for the tapped row's dialog id.
                    confirmForward(dialog.dialogId);
                }
            });
        }

        @Override
        public int getItemCount() {
            return dialogs.size();
        }
    }
}
