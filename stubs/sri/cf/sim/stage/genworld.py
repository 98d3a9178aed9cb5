#!/usr/bin/env python3
# Stand-in for Stage's world-file generator that SimEngine.stage_world_gen runs as
# $CF/sri/cf/sim/stage/genworld.py ROBOTS WORLDFILE LINK_SUCCESS_RATE END_TIME:
# writes a world file for the Stage stand-in (cf.sim.stage.StageHost) with ROBOTS robots in a
# row 3 m apart from the origin, each within wifi range of the next.
import sys

if len(sys.argv) != 5:
    sys.exit("usage: genworld.py ROBOTS WORLDFILE LINK_SUCCESS_RATE END_TIME")
robots, world, rate, end = int(sys.argv[1]), sys.argv[2], int(sys.argv[3]), float(sys.argv[4])
with open(world, "w") as f:
    f.write("# world for the Stage stand-in, by genworld.py\n")
    f.write("interval_sim 100\t# ms per step\n")
    f.write("quit_time %g\t# s\n" % end)
    f.write("size 120 120\t# m, centred on the origin\n")
    f.write("wifi_range 10\t# m\n")
    f.write("link_success_rate %d\t# %%\n" % rate)
    for i in range(robots):
        f.write("robot %g 0\n" % (3.0 * i))
print("wrote %s: %d robots, %g s" % (world, robots, end))
