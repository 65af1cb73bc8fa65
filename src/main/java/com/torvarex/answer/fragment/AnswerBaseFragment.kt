package com.torvarex.answer.fragment

import com.fenralia.app.model.fragment.BaseFragment

/** The base of the answer module's pages (a BaseFragment: layout, initView, initOther). */
abstract class AnswerBaseFragment : BaseFragment()
