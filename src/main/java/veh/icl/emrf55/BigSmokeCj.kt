package veh.icl.emrf55

/** One mod: its title, its description and the name of its preview image in assets/baseball. */
data class BigSmokeCj(
    val big_smoke_title_mod_cj: String,
    val big_smoke_description_mod_cj: String,
    val big_smoke_image_name_cj: String
)
