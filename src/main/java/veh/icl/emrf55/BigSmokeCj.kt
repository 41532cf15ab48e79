package veh.icl.emrf55

/** One mod: its title, its description and the name of its preview image in assets/baseball. */
data class BigSmokeCj(
    val title: String,
    val description: String,
    val imageName: String
)
