period = 100
deadline = 80
repeat = 2
numProcs = 2
numPools = 1
numNodes = 3
numEdges = 3
