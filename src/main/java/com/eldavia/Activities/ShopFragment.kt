/*
 * Shop tab: it loads featured products into a horizontal, one-item-per-swipe carousel with a page
 * indicator and all products into a vertical list, and it shows a reviews list. The two product
 * requests run at the same time, and the flag oneListLoaded lets whichever answers second hide the
 * progress bar and show the shop layout. A request that fails or returns an unsuccessful response
 * only logs or does nothing, and leaves the flag unchanged.
 */
package com.eldavia.Activities

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import com.dageek.eldavia_android.R
import com.eldavia.Adapter.ShopAllProductsAdapter
import com.eldavia.Adapter.ShopExploreAdapter
import com.eldavia.Adapter.ShopReviewsAdapter
import com.eldavia.Util.buildGboxApi
import com.eldavia.model.ShopProductModel
import com.eldavia.eldavia_android.databinding.FragmentShopChild1Binding
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ShopFragment : Fragment() {

    lateinit var binding : FragmentShopChild1Binding
    /**
     * Set by the first successful product response. The second successful response sees true and
     * reveals the layout.
     */
    private var oneListLoaded = false

    /**
     * Sends both product requests; their callbacks fill the two lists on the main screen later.
     */
    private fun getProducts(){
        // context is null when the fragment is not attached, and then no request is sent.
        context?.let{ context ->
            buildGboxApi(context).getFeaturedProducts(true).enqueue(object : Callback<List<ShopProductModel>> {

                override fun onFailure(call: Call<List<ShopProductModel>>, t: Throwable) {
                    Log.i("06470647","Error = ${t.message}")
                }

                override fun onResponse(
                    call: Call<List<ShopProductModel>>,
                    response: Response<List<ShopProductModel>>
                ) {
                    if(response.isSuccessful){
                        binding.exploreRecyclerView.adapter = ShopExploreAdapter(response.body())
                        // The snap helper stops the carousel on one item per swipe, and the
                        // indicator follows the item it snaps to.
                        val snapHelper = PagerSnapHelper()
                        snapHelper.attachToRecyclerView(binding.exploreRecyclerView)
                        binding.indicator.attachToRecyclerView(binding.exploreRecyclerView,snapHelper)

                        // Example: featured products arrive first and the flag goes from false to
                        // true; all products arrive next, find true, and the progress bar is
                        // hidden. The same happens if the order is reversed.
                        if(oneListLoaded){
                            binding.progressBar.visibility = View.GONE
                            binding.shopLayout.visibility = View.VISIBLE
                        }
                        else{
                            oneListLoaded = true
                        }
                    }
                }

            })
        }

        context?.let{
            buildGboxApi(it).getAllProducts().enqueue(object :Callback<List<ShopProductModel>>{
                override fun onResponse(
                    call: Call<List<ShopProductModel>>,
                    response: Response<List<ShopProductModel>>
                ) {
                    if(response.isSuccessful){
                        binding.allProductsRecyclerView.adapter = ShopAllProductsAdapter(response.body())

                        // Same second-response check as the featured list, so the layout appears
                        // only after both lists are set.
                        if(oneListLoaded){
                            binding.progressBar.visibility = View.GONE
                            binding.shopLayout.visibility = View.VISIBLE
                        }
                        else{
                            oneListLoaded = true
                        }
                    }
                }

                override fun onFailure(call: Call<List<ShopProductModel>>, t: Throwable) {
                    Log.i("06470647","Error = ${t.message}")

                }

            })
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        binding = DataBindingUtil.inflate(layoutInflater,R.layout.fragment_shop_child1,container,false)

        // The explore carousel scrolls horizontally, and the all-products list uses the default
        // vertical orientation.
        binding.exploreRecyclerView.layoutManager = LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false)
        binding.allProductsRecyclerView.layoutManager = LinearLayoutManager(context)

        getProducts()
        // Reset on each new view so the progress bar stays up until both lists for this view have
        // loaded.
        oneListLoaded = false

        binding.shopReviewRecyclerView.layoutManager = LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false)
        // Reviews need no request here; the adapter is created without any data.
        val adapter = ShopReviewsAdapter()
        binding.shopReviewRecyclerView.adapter = adapter


        return binding.root
    }


}
