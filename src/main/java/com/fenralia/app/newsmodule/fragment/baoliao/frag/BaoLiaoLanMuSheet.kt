/*
 * A bottom sheet from which the user picks one catalog. When the view is created, it attaches a
 * vertical list and adapter and fills them from the fragment arguments. When a catalog is picked,
 * the sheet closes itself and posts a BLCatalogEvent on the default EventBus for subscribers to
 * receive.
 */
package com.fenralia.app.newsmodule.fragment.baoliao.frag

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fenralia.app.model.fragment.BaseBottomSheetFragment
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.baoliao.model.add.Catalog

import org.greenrobot.eventbus.EventBus

class BaoLiaoLanMuSheet : BaseBottomSheetFragment(), OnLanMuSelected {
    var adapter: BaoLiaoLanMuAdapter? = null;
    override fun getHeight(): Int {
        return 800
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.baoliao_lanmu_layout, container, false);
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.listContainer).layoutManager = LinearLayoutManager(requireContext())
        adapter = BaoLiaoLanMuAdapter(this)
        requireView().findViewById<RecyclerView>(R.id.listContainer).adapter = adapter;
        // The CATALOG argument preselects a row; without it, no row starts checked.
        arguments?.let {
            val catalog = it.getParcelable<Catalog>("CATALOG")

            if (catalog != null) {
                adapter?.selected = catalog;
            }
        }
        arguments?.let {

            // CATALOG_LIST replaces the adapter's data, and the refresh that follows draws the
            // rows with the preselection already in place. Without this argument, the list stays
            // empty.
            val arrayList = it.getParcelableArrayList<Catalog>("CATALOG_LIST")
            if (arrayList != null) {
                adapter?.data?.clear()
                adapter?.data?.addAll(arrayList)
               adapter?.notifyDataSetChanged();
            }

        }

    }


    override fun onLanMuSelected(catalog: Catalog?) {
        // The sheet is dismissed first, then the event is posted with the catalog the adapter
        // reported.
        dismiss()
        EventBus.getDefault().post(BLCatalogEvent(catalog));
    }


}
