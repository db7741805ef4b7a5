/*
 * Shows a set of tags as wrapping chips in a RecyclerView laid out by a flexbox manager. Tags from
 * three sources (existing entities, recommended tags and AI tag names) are merged into one MiceTag
 * list by Adapter.rebuild whenever any source is set. An optional add button takes adapter
 * position 0, so every data index is shifted by one while it is shown. Clicks go to the listeners
 * when set; otherwise the view toggles selection itself, creating AI tags on the server, and the
 * getters read the selection back.
 */
package com.seltanex.soltefen.views.mice2020.tag

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.seltanex.soltefen.R
import com.seltanex.soltefen.base.BBSimpleCallback
import com.seltanex.soltefen.base.BaseRecycleViewAdapter
import com.seltanex.soltefen.base.BaseViewHolder
import com.seltanex.soltefen.helper.ResourceUtils
import com.seltanex.soltefen.helper.ViewHelper
import com.seltanex.soltefen.network.THDataCallback
import com.seltanex.soltefen.repository.provider.MemberProvider
import com.seltanex.soltefen.repository.server.factory.ImageTagServiceFactory
import com.seltanex.soltefen.repository.server.model.ServerError
import com.seltanex.soltefen.views.ImageTag.tagmanager.SearchImageTagForFamilyTreeActivity
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.NTagServerBean
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.TagEntity
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.TagEntityForServer

import java.util.HashSet

class MiceTagFlowView : FrameLayout {

    /**
     * Assigned in init; the setters and getters cast its adapter to Adapter, so putting any other
     * adapter on it makes them throw.
     */
    lateinit var mRV : RecyclerView
    /**
     * Passed to the search activity when no add-button listener is set; -1 until a caller assigns
     * it.
     */
    var babyId : Long = -1
    /**
     * Each source setter rebuilds the whole list from these three fields, so toggled selections
     * and tags added through addTag are dropped on the next set call.
     */
    private var mTags : List<TagEntity>? = null
    private var mRecommendTags : List<NTagServerBean>? = null
    private var mAiTags : List<String>? = null

    /**
     * true : 显示" + TAG"按钮
     * */
    private var showAddTagBtn : Boolean = true

    /**
     * The item count and the position offset both depend on this flag, so the whole list must be
     * rebound.
     */
    fun setShowAddTagBtn(flag: Boolean) {
        showAddTagBtn = flag
        mRV.adapter?.notifyDataSetChanged()
    }
    /**
     * fasle : 有选中状态，点击tag后切换选中状态
     * true : 简单灰色模式
     * */
    var grayMode : Boolean = false
        set(value) {
            field = value
            // Rebinds every chip so the new style applies at once.
            mRV.adapter?.notifyDataSetChanged()
        }
    /**
     * Set to true here when a tag is toggled or added on the default click paths; this class never
     * resets it.
     */
    var changeTag : Boolean = false

    /**
     * When set, tag clicks are only forwarded and the built-in toggle and server call are skipped.
     */
    var tagClickListener : BBSimpleCallback<MiceTag>? = null
    var addBtnClickListener : BBSimpleCallback<Any>? = null

    /**
     * Every constructor runs init, so mRV is always initialised before any setter can reach it.
     */
    constructor(context: Context) : super(context) {
        init()
    }
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        init()
    }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs){
        init()
    }

    fun init() {
        LayoutInflater.from(context).inflate(R.layout.view_simple_tag_vertical, this)

        mRV = findViewById(R.id.rv_tag)
        mRV.layoutManager = FlexboxLayoutManager(context).also {
            it.flexWrap = FlexWrap.WRAP
            it.justifyContent = JustifyContent.FLEX_START
        }
        mRV.adapter = Adapter()
    }

    fun setTags(tags: List<TagEntity>?) {
        mTags = tags
        (mRV.adapter as Adapter).rebuild()
    }

    fun setRecommendTags(tags: List<NTagServerBean>?) {
        mRecommendTags = tags
        (mRV.adapter as Adapter).rebuild()
    }

    fun setAITags(tags : List<String>?) {
        mAiTags = tags
        (mRV.adapter as Adapter).rebuild()
    }

    /**
     * Reads the adapter's current items; the add button is not part of the data, so it is never
     * returned.
     */
    fun getSelectedTags() : List<MiceTag> {
        val list = arrayListOf<MiceTag>()
        (mRV.adapter as Adapter).data?.forEach {
            if(it.selected) {
                list.add(it)
            }
        }
        return list
    }

    /**
     * 所有正经的tag，包括选中的和默认的
     * */
    fun getAllTrulyTags() : List<TagEntity> {
        val list = arrayListOf<TagEntity>()
        (mRV.adapter as Adapter).data?.forEach {
            // Type 0 tags (the initial ones and those added through search) are kept even when
            // deselected, with l_tag_4_modify carrying their current state. Example: initial tag A
            // deselected and recommended tag B selected gives A with false and B with true; an
            // unselected AI tag is left out.
            if(it.selected || it.type == 0) {
                val entity = TagEntity.newBuilder().build()
                entity.tag_id = it.id
                entity.tag_name = it.tagName
                entity.l_tag_4_modify = it.selected
                list.add(entity)
            }
        }
        return list
    }

    /**
     * 选中的tag
     * */
    fun getSelectedTags2Server() : List<TagEntity> {
        // Only selected items, without the modify flag, so deselected initial tags are simply
        // absent.
        val list = arrayListOf<TagEntity>()
        (mRV.adapter as Adapter).data?.forEach {
            if(it.selected) {
                val entity = TagEntity.newBuilder().build()
                entity.tag_id = it.id
                entity.tag_name = it.tagName
                list.add(entity)
            }
        }
        return list
    }

    fun addTagBtnClick() {
        if(addBtnClickListener != null) {
            // The listener gets null and takes over completely; the search activity is not opened.
            addBtnClickListener?.onCallback(null)
        }else
            SearchImageTagForFamilyTreeActivity.launchActivity(context, true, babyId, object : BBSimpleCallback<MiceTag>{
            override fun onCallback(t: MiceTag?) {
                if(t != null) {
                    changeTag = true
                    // A tag from search becomes type 0 and selected, then goes to data index 0,
                    // which shows right after the add button.
                    t.type = 0
                    t.selected = true
                    (mRV.adapter as Adapter).addTag(0, t)
                }
            }
        })
    }

    fun miceTagClick(tag : MiceTag) {
            if(tagClickListener != null) {
                tagClickListener?.onCallback(tag)
            }else {
                // Only an AI tag that has no id yet and is about to be selected is created on the
                // server, using the current member's baby id rather than babyId.
                if(tag.type == 2 && TextUtils.isEmpty(tag.id) && !tag.selected) {
                    ImageTagServiceFactory.createTag(MemberProvider.getInstance().getBabyIdByMemberId(MemberProvider.getInstance().currentSelectedMemberId)
                        , tag.tagName, object :
                            THDataCallback<TagEntityForServer> {
                            override fun dataLoadSuccess(code: Int, t: TagEntityForServer?) {
                                // The id is written onto the same MiceTag object when the response
                                // arrives; the toggle below does not wait, so a read before then
                                // returns this tag with a null id.
                                tag.id = t?.tag?.tag_id
                            }

                            // On failure the id stays empty, so the next click that selects this
                            // tag tries to create it again.
                            override fun dataLoadFail(code: Int, serverError: ServerError?) {

                            }

                        })
                }
                tag.selected = !tag.selected
                mRV.adapter?.notifyDataSetChanged()
                changeTag = true
            }
    }

    /**
     * Mutable holder; the constructors fix type and initial state: an entity is type 0 and
     * selected, a recommendation type 1 and unselected, an AI name type 2, unselected and with a
     * null id.
     */
    class MiceTag {
        var id : String?
        /**
         * 0 : 类型无意义。默认的selected状态
         * 1 : 推荐标签
         * 2 : 智能标签
         * */
        var type : Int
        var selected : Boolean
        var tagName : String
        constructor(id : String?, type: Int, selected : Boolean, tagName : String) {
            this.id = id
            this.type = type
            this.selected = selected
            this.tagName = tagName
        }
        constructor(tag : TagEntity) : this(tag.tag_id, 0, true, tag.tag_name)
        constructor(recommendTag : NTagServerBean) : this(recommendTag.id, 1, false, recommendTag.tag_name)
        constructor(aiTagName: String) : this(null, 2, false, aiTagName)
    }

    inner class Adapter : BaseRecycleViewAdapter<MiceTag, VH>() {
        fun addTag(index: Int, tag: MiceTag) {
            mData?.forEach {
                // A match on name or id selects the existing item instead of inserting a
                // duplicate.
                if(it.tagName == tag.tagName || it.id == tag.id) {
                    it.selected = true
                    notifyDataSetChanged()
                    return
                }
            }

            // index is a data index, not an adapter position.
            mData.add(index, tag)
            notifyDataSetChanged()
        }

        fun rebuild() {
            val list = arrayListOf<MiceTag>()
            // Holds only the names of the initial tags, so a recommended and an AI tag with the
            // same name both appear. Example: tags [A], recommended [A, B], AI [B, C] gives A(0),
            // B(1), B(2), C(2).
            val hashSet = HashSet<String>()
            mTags?.forEach {
                list.add(MiceTag(it))
                hashSet.add(it.tag_name)
            }
            mRecommendTags?.forEach {
                if(!hashSet.contains(it.tag_name))
                    list.add(MiceTag(it))
            }
            mAiTags?.forEach {
                if(!hashSet.contains(it))
                    list.add(MiceTag(it))
            }

            // New MiceTag objects are built each time, so recommended and AI items start
            // unselected again.
            mData = list
            notifyDataSetChanged()
        }

        override fun createNewViewHolder(rootView: View): VH {
            return VH(rootView)
        }

        override fun setLayoutContent(): Int {
            return R.layout.mice_tag_item
        }

        override fun onBaseBindViewHolder(holder: VH, position: Int) {
            if(showAddTagBtn) {
                // With the button shown, position 0 binds null and position p binds data p-1; with
                // three items the count is four and position 2 shows data index 1.
                if(position == 0)
                    holder.bindData(null)
                else
                    holder.bindData(getDataWithPosition(position-1))
            }else
                holder.bindData(getDataWithPosition(position))
        }

        override fun getItemCount(): Int {
            return super.getItemCount() + if(showAddTagBtn) 1 else 0
        }

    }

    inner class VH(view: View) : BaseViewHolder<MiceTag>(view) {

        init {
            // The listener is set once per holder and reads the bound item at click time; a null
            // item marks the add button.
            view.findViewById<TextView>(R.id.mice_tag_item).setOnClickListener {
                // 没有数据的是"标签"按钮
                val data = mData
                if(data == null)
                    addTagBtnClick()
                else
                    miceTagClick(data)
            }
        }

        override fun bindData(data: MiceTag?) {
            super.bindData(data)
            if(data == null) {//标签按钮
                itemView.findViewById<TextView>(R.id.mice_tag_item).setText(R.string.tag)
                itemView.findViewById<TextView>(R.id.mice_tag_item).setBackgroundResource(R.drawable.round_yellow_r45)
                itemView.findViewById<TextView>(R.id.mice_tag_item).setTextColor(ResourceUtils.getColorResource(R.color.soltefen_txt_darkGray))
                ViewHelper.setTextViewDrawable(itemView.findViewById(R.id.mice_tag_item), R.drawable.plus_black_sss, 0, 0, 0)
            }else {
                itemView.findViewById<TextView>(R.id.mice_tag_item).let {
                    it.setText(data.tagName)

                    // Gray mode gives every chip the same look whatever its selected state, though
                    // clicks still toggle it.
                    if(grayMode) {
                        itemView.findViewById<TextView>(R.id.mice_tag_item).setTextColor(ResourceUtils.getColorResource(R.color.soltefen_txt_darkGray))
                        itemView.findViewById<TextView>(R.id.mice_tag_item).setBackgroundResource(R.drawable.f8_r45)
                        ViewHelper.setTextViewDrawable(itemView.findViewById(R.id.mice_tag_item), R.drawable.tag_black_icon, 0, 0, 0)
                    }else {
                        // Selected chips get dark text, a hollow yellow background and a black
                        // icon; unselected ones get hint-coloured text, a plain background and a
                        // gray icon.
                        itemView.findViewById<TextView>(R.id.mice_tag_item).setTextColor(ResourceUtils.getColorResource(if(data.selected) R.color.soltefen_txt_darkGray else R.color.hint))
                        itemView.findViewById<TextView>(R.id.mice_tag_item).setBackgroundResource(if(data.selected) R.drawable.hollow_yellow_white_r45 else R.drawable.f8_r45)
                        ViewHelper.setTextViewDrawable(itemView.findViewById(R.id.mice_tag_item), if(data.selected) R.drawable.tag_black_icon else R.drawable.tag_gray_icon, 0, 0, 0)
                    }
                }
            }
        }
    }
}
