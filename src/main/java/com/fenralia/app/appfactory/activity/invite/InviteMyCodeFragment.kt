/*
 * Shows the user's invite QR image and invitation code, builds an invite link, and drives a share
 * popup that works in two modes: sharing the link or sharing a poster image. newInstance stores
 * the QR image URL and the share URL in the arguments. onCreateView reads them back, fills an
 * ArticleItem, and wires the share button. initShare runs at the end of onCreateView, so the popup
 * and the grid data exist before any click. Grid taps reach onItemClick, which branches on the
 * tapped label and on the popup's poster-mode flag.
 */
package com.fenralia.app.appfactory.activity.invite

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.fenralia.app.appfactory.R
import com.fenralia.app.assembly.util.AppUtils
import com.fenralia.app.assembly.util.BitmapUtil
import com.fenralia.app.assembly.views.NetImageViewE
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.utils.SBShareUtils
import com.fenralia.app.newsmodule.utils.ShareGridClickUtil
import com.fenralia.app.newsmodule.view.PosterShareGridPop
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.user.model.UserInfo

import java.net.URLEncoder

class InviteMyCodeFragment() : Fragment(), AdapterView.OnItemClickListener {

    var sharePopGridWindow: PosterShareGridPop? = null;
    /**
     * Owns BaseShareGridData, the list the popup displays. onItemClick positions index into this
     * list, so each change to it is pushed back with setShareGridAdaptorData.
     */
    var shareGridDataUtil: SBShareUtils? = null

    var share_qrcode: String? = null

    var share_url: String? = null

    var ass_image: NetImageViewE? = null

    var inviteCode: TextView? = null
    var llImage: View? = null

    var share: View? = null
    /**
     * Link-mode share payload. Its logo is the QR image URL, and its url carries the invite query
     * parameters.
     */
    var articleItem: ArticleItem? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {


        // Inflate the layout for this fragment
        var view = inflater.inflate(R.layout.fragment_invite_my_code, container, false)

        ass_image = view.findViewById(R.id.ass_image)
        inviteCode = view.findViewById(R.id.inviteCode)
        llImage = view.findViewById(R.id.ll_image)
        share = view.findViewById(R.id.share)

        // These keys must match the ones newInstance writes.
        share_qrcode = arguments?.getString("share_qrcode")
        share_url = arguments?.getString("share_url")

        ass_image?.defaultBackGroundColor = AppFactoryGlobalConfig.getDefaultImagLoadBackground()
        ass_image?.defaultDrawable = AppFactoryGlobalConfig.getDefaultImageLoadDrawable()
        ass_image?.setDefaultRes()

        ass_image?.load(share_qrcode)
        articleItem = ArticleItem()
        var app_title =
            AppFactoryGlobalConfig.getAppServerConfigInfo(requireContext()).app_title
        var app_summary =
            AppFactoryGlobalConfig.getAppServerConfigInfo(requireContext()).app_summary
        if (TextUtils.isEmpty(app_title)) {
            articleItem?.title = getString(R.string.app_name)
        } else {
            articleItem?.title = app_title
        }

        if (TextUtils.isEmpty(app_summary)) {
            // A missing summary becomes a whitespace string instead of staying empty.
            articleItem?.summary = " \t"
        } else {
            articleItem?.summary = app_summary
        }

        var userInfo = UserInfo.getUserInfo(requireContext())

        inviteCode?.text = userInfo.invitationCode
        articleItem?.logo = share_qrcode

        // The query is appended with "?" unless the URL already has one. For example, "/invite"
        // gives "/invite?appName=…", while "/invite?a=1" gives "/invite?a=1&appName=…". Each value
        // is URL-encoded as UTF-8.
        var separator: String = "&"

        if (!share_url.toString().contains("?")) {
            separator = "?"
        }
        articleItem?.url = share_url + separator + "appName=" + URLEncoder.encode(
            getString(
                R.string.app_name
            ), "UTF-8"
        ) + "&invitationCode=" + URLEncoder.encode(
            userInfo.invitationCode, "UTF-8"
        ) + "&phoneNumber=" + URLEncoder.encode(userInfo.mobile, "UTF-8")

        share?.visibility = View.VISIBLE

        // Each tap resets the popup to link mode and rebuilds the grid from its base items. It
        // removes the poster and save entries, then adds the poster-share entry, so nothing is
        // left over from an earlier poster session. clickDismiss stays false so a tap on the
        // poster entry can switch the popup in place.
        share?.setOnClickListener {


            sharePopGridWindow?.setPosterShareMode(false)

            shareGridDataUtil!!.initBaseShareGridData(requireContext())
            shareGridDataUtil!!.removeGridItem(SBShareUtils.SharePoster)
            shareGridDataUtil!!.removeGridItem(SBShareUtils.Save2Phone)


            shareGridDataUtil?.addPosterShareItem()
            sharePopGridWindow?.clickDismiss = false
            sharePopGridWindow?.setShareGridAdaptorData(shareGridDataUtil!!.BaseShareGridData)

            sharePopGridWindow?.show(requireActivity())
        }

        var color = ContextCompat.getColor(requireContext(), R.color.style_blue)
        (share?.background as GradientDrawable).setColor(color)


        // Must run before the share button can be tapped, because its handler dereferences
        // shareGridDataUtil with !!.
        initShare()
        return view
    }


    protected fun initShare() {
        shareGridDataUtil = SBShareUtils()
        sharePopGridWindow = PosterShareGridPop(requireContext())
        // Sends grid taps to this fragment's onItemClick.
        sharePopGridWindow?.setShareGirdListener(this)
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, l: Long) {


        // On the poster entry, the copy-link and poster entries are swapped for a save-image
        // entry. A poster view is then built with the app logo, the app name and a bitmap snapshot
        // of llImage. Poster mode is turned on last, so later taps take the second branch.
        if (SBShareUtils.SharePoster == shareGridDataUtil!!.BaseShareGridData[position].label) {
            shareGridDataUtil?.removeGridItem(SBShareUtils.CopyLink)
            shareGridDataUtil?.removeGridItem(SBShareUtils.SharePoster)

            shareGridDataUtil?.addSavePosterImage()

            sharePopGridWindow?.setShareGridAdaptorData(shareGridDataUtil!!.BaseShareGridData)

            var posterView = layoutInflater.inflate(R.layout.invite_poster, null)
            var appLogo: ImageView = posterView.findViewById(R.id.app_logo);
            var poster: ImageView = posterView.findViewById(R.id.image_poster);
            var name: TextView = posterView.findViewById(R.id.tv_name);

            appLogo.setImageDrawable(BitmapDrawable(AppUtils.getBitmap(appLogo.context)))

            name.text = AppUtils.getAppName(requireContext())
            poster.setImageBitmap(BitmapUtil.convertViewToBitmap(llImage))
            sharePopGridWindow?.updateInviteData(posterView)

            sharePopGridWindow?.setPosterShareMode(true)
        } else if (sharePopGridWindow?.isPosterShareMode == true) {

            // In poster mode, the save entry stores the image. Other labels are looked up in
            // shareMediaMap, and a label with no media does nothing.
            if (SBShareUtils.Save2Phone == shareGridDataUtil!!.BaseShareGridData[position].label) {

                sharePopGridWindow?.saveImage()
            } else {

                var shareMediaMap = ShareGridClickUtil.shareMediaMap
                var media = shareMediaMap.get(shareGridDataUtil!!.BaseShareGridData[position].label)
                if (media != null) {
                    sharePopGridWindow?.shareImage(media)
                }
            }

        } else {
            // Link mode closes the popup and passes the tapped position, the grid data and
            // articleItem to ShareGridClickUtil, with an empty CatalogItem.
            sharePopGridWindow?.dismiss()
            ShareGridClickUtil.ShareGridClickHandle(
                shareGridDataUtil,
                position,
                articleItem,
                CatalogItem(),
                requireActivity()
            )

        }

    }

    companion object {

        /**
         * Either value may be null. onCreateView reads both from the arguments bundle built here.
         */
        fun newInstance(share_qrcode: String?, share_url: String?) =
            InviteMyCodeFragment().apply {
                arguments = Bundle().apply {
                    putString("share_qrcode", share_qrcode)
                    putString("share_url", share_url)
                }
            }
    }
}
