name = JSJY05B
library = ${library}
slot = ${slot}
