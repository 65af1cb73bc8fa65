package com.torvarex.answer.entity

/** A question: its asker, whether the user follows it, and its hot (first) answer. */
class AnswerEntity(
    var id: Int = 0,
    var title: String = "",
    var userId: String = "",
    var type: Int = 0,
    var isConcern: Boolean = false,
    var hotInteractionreply: AnswerReply? = null,
)

/** An answer to a question. */
class AnswerReply(var id: Int = 0, var content: String? = null, var firstMaterial: String? = null)

class MetaList<T>(val meta: List<T> = ArrayList())

class AnswerEntityResult(val state: Boolean = false, val data: MetaList<AnswerEntity>? = null)

/** An answer in the user's lists, with its question (interactionId, title). */
class AnswerListEntity(
    var id: Int = 0,
    var interactionId: Int = 0,
    var title: String = "",
    var content: String? = null,
    var firstMaterial: String? = null,
    var replyType: Int = 0,
)

class AnswerListEntityResult(val state: Boolean = false, val data: MetaList<AnswerListEntity>? = null)

/** One of the user's doings: type 1 asked, 2 answered, 3 agreed with an answer, 4 followed a question. */
class ZhuHuEntity(
    var type: Int = 0,
    var firstMaterial: String? = null,
    var relaId: Int = 0,
    var interactionId: Int = 0,
    var title: String = "",
    var content: String? = null,
)

class ZhuHuEntityResult(val state: Boolean = false, val data: MetaList<ZhuHuEntity>? = null)

/** An entry of the option bar. */
class QuestionOption(val option: String, var isSelected: Boolean)
