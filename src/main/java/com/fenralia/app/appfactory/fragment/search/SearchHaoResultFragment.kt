package com.fenralia.app.appfactory.fragment.search

import androidx.fragment.app.Fragment

/** The account (hao) results page; SearchAppFragment only creates one, nothing shows it. */
class SearchHaoResultFragment : Fragment()
