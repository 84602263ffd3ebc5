package app.model

import com.welvobex.selsadex.entity.AnchorListEntity

/** Posted by AnchorActivity when an anchor is chosen. */
class ChosenAnchor(val anchor: AnchorListEntity.Example)
