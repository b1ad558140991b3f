/*
 * Renders one page of an emoji panel as a grid of square images taken from an ExpressionPageData.
 * setCollection must be called before onCreateView, because setupRecycler reads the span count and
 * the adapter reads the items from that page data. Tapping an item with a positive resouceId opens
 * ExpressionManagerActivity. Tapping any other item posts its Expression on the default EventBus.
 */
package org.sydetix.dao.expression;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import org.greenrobot.eventbus.EventBus;
import org.sydetix.R;
import org.sydetix.foundation.db.greendao.bean.Expression;
import org.sydetix.foundation.image.ImageLoader;
import org.sydetix.foundation.image.module.ImageRequest;
import org.sydetix.foundation.image.module.ImageRequestFactory;
import org.sydetix.foundation.utils.DensityUtils;

/**
 * One page of the emoji panel, drawn from the ExpressionPageData handed in through setCollection(...).
 */
public class GifEmojiFragment<T extends Expression> extends org.belrovo.libeasyemoji.span.EmojiEntry {

    @BindView(R.id.recycler)
    RecyclerView mRecyclerView;

    /**
     * Set only by setCollection and null until then. It must hold a value before the view is
     * created.
     */
    private ExpressionPageData expressionStyle;

    @Override
    public void setCollection(org.belrovo.libeasyemoji.span.model.EmojiCollection pageEmojiStyle) {
        // The cast requires an ExpressionPageData; any other EmojiCollection makes it throw
        // ClassCastException.
        expressionStyle = (ExpressionPageData) pageEmojiStyle;
    }

    public static GifEmojiFragment newInstance() {
        return new GifEmojiFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_gif_category, container, false);
        ButterKnife.bind(this, root);
        setupRecycler();

        return root;
    }

    private void setupRecycler() {
        // getRows() is used as the GridLayoutManager span count, which in this vertical grid is
        // the number of columns.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), expressionStyle.getRows()));
        mRecyclerView.setAdapter(new GifAdapter());
    }

    private class GifAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private int margin;

        public GifAdapter() {
            // A 10 dp margin is converted to pixels once per adapter and applied to all four sides
            // of every cell.
            margin = DensityUtils.dp2px(getActivity(), 10.0F);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            SquareImageView imageView = new SquareImageView(getActivity());
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            params.leftMargin = margin;
            params.topMargin = margin;
            params.rightMargin = margin;
            params.bottomMargin = margin;
            imageView.setLayoutParams(params);
            return new GifViewHolder(imageView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            SquareImageView image = (SquareImageView) holder.itemView;
            // Replaces the CENTER_INSIDE set at creation, so every bound image is stretched to
            // fill its square.
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            final Expression expression = (Expression) expressionStyle.getItems().get(position);
            // A positive resouceId takes precedence. Otherwise a local path is loaded if present,
            // and if not, the url is loaded as a circle.
            if (expression.resouceId > 0) {
                image.setImageResource(expression.resouceId);
            } else {
                if (TextUtils.isEmpty(expression.localPath)) {
                    ImageLoader.getInstance().displayCircle(getContext(), expression.url, image, R.drawable.icon_default);
                } else {
                    ImageRequest mode = ImageRequestFactory.createLocal(expression.localPath, expression.encryptKey);
                    ImageLoader.getInstance().displayModelWithErrorIcon(mode, image, R.drawable.icon_default);
                }
            }

            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // a resource-backed item opens the manager, any other item is sent out
                    if (expression.resouceId > 0) {
                        Intent intent = new Intent(getContext(), ExpressionManagerActivity.class);
                        getContext().startActivity(intent);
                    } else {
                        EventBus.getDefault().post(expression);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count comes straight from the page data's items, the same list onBindViewHolder
            // indexes by position.
            return expressionStyle.getItems().size();
        }

        class GifViewHolder extends RecyclerView.ViewHolder {

            public GifViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    class SquareImageView extends AppCompatImageView {

        public SquareImageView(Context context) {
            super(context);
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Uses the width spec's size for both dimensions, which makes every cell square; the
            // height spec is ignored.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(widthMeasureSpec));
        }
    }
}
