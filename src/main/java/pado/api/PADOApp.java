/*
 * An abstract node application that runs an evolutionary algorithm in periods and trades results
 * with other applications. initialize reads a fixed-order "param" file into PADOParam, lets the
 * subclass add its modules through userModuleInit, then builds the GalriRo task and opens a
 * numbered log file. Each kernelEvent runs one period, may post archive members as
 * BestIndividualKnowledge and may write a snapshot. It then either schedules the next kernelEvent
 * or, once checkTermination says stop, a single CloseEvent that posts end knowledge and may close
 * the task and log. handleKnowledge feeds other applications' individuals into the population and
 * records their convergence rates, which checkTermination averages.
 */
package pado.api;

import cf.api.ApplicationEvent;
import cf.api.ApplicationKnowledge;
import cf.api.CyberApp;
import cf.api.CyberApplication;
import cf.api.CyberNode;
import cf.common.Param;

import com.google.inject.Module;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;
import java.util.StringTokenizer;

import org.galriro.common.archive.ArchiveModule;
import org.galriro.common.logger.LoggerModule;
import org.galriro.core.Archive;
import org.galriro.core.Individual;
import org.galriro.core.Population;
import org.galriro.core.optimizer.Completer;
import org.galriro.core.optimizer.Optimizer;
import org.galriro.operator.mutate.BasicMutateModule;
import org.galriro.optimizer.ea.EvolutionaryAlgorithmModule;
import org.galriro.start.GalriRoTask;
import org.galriro.viewer.Viewer;
import org.galriro.viewer.ViewerModule;

public abstract class PADOApp extends CyberApp {
	int id;//stands for something like application id or configuration id
	EvolutionaryAlgorithmModule ea; 
	BasicMutateModule mu;
	ArchiveModule ar;
	ViewerModule gui;
	LoggerModule logger;

	/**
	 * Used in log and snapshot file names and in the ANSI colour code of println/print, where the
	 * digit is nodeIndex+1, so the default -1 gives code 30 and index 0 gives 31.
	 */
	int nodeIndex;
	public PADOApp(CyberNode node){
		super(node);
		nodeIndex = -1;;
		id = -1;
	}
	public PADOApp(CyberNode node, int nodeIndex){
		super(node);
		this.nodeIndex = nodeIndex;
		this.id = -1;
	}
	public PADOApp(CyberNode node, int nodeIndex, int id){
		super(node);
		this.nodeIndex = nodeIndex;
		this.id = id;
	}
	public int id(){ return id; }
	/**
	 * Null until initGalriRo (or reconfig) has fetched it from the task.
	 */
	public Archive archive(){ return archive;}
	
	/**
	 * Called by initialize before initGalriRo, so modules added here come first in the list handed
	 * to task.init.
	 */
	public abstract void userModuleInit();
	/**
	 * Called on every archive member after each period and once more when the run closes.
	 */
	public abstract void refresh(Individual i);
	
	
	////////////machine learning related/////////////////////
	Random random = new Random();
	//////////////logging related///////////////
	FileWriter outLog;
	FileWriter outSnapshot;
	BufferedWriter boutLog;
	BufferedWriter boutSnapshot;
	/**
	 * Measured in time() units; endTime is set when termination is detected, and the difference
	 * goes into the final log.
	 */
	double startTime;
	double endTime;
	//kernel event related
	CloseEvent lastCloseEvent;
	/**
	 * The next snapshot is due once time exceeds (totalTakenSnapshot+1) * SNAPSHOT_PERIOD.
	 */
	int totalTakenSnapshot = 0;

	//////////////termination related///////////////
	int totalPeriod;
	/**
	 * Consecutive converged generations, grown in steps of SHARING_PERIOD and reset to 0 by any
	 * unconverged period.
	 */
	int contdConvGen = 0;
	int curPeriod = 0;
	//converge knowledge related
	HashMap<String,Double> hmConvergeValue = new HashMap<String,Double>();
	HashMap<String,Double> hmConvergeTime = new HashMap<String,Double>();
	
	//GALRIRO and EA related
	GalriRoTask task;
	Archive archive;
	/**
	 * Refilled each period with the archive contents just before task.execute_p runs.
	 */
	Population preArchive = new Population();
	Population population;
	Completer completer;
	Viewer viewer;
	Optimizer optimizer;
	/**
	 * initGalriRo appends the built-in modules here, so reconfig rebuilds the task with both user
	 * and built-in modules.
	 */
	public Collection<Module> modules = new ArrayList<Module>();
	
	public void initialize(){
		println("initialization");
		//read parameters from "param" file
		readParam();
		// Integer division: GENERATION_LIMIT 1000 and SHARING_PERIOD 30 give 33 periods; a
		// SHARING_PERIOD of 0 throws ArithmeticException.
		totalPeriod = PADOParam.GENERATION_LIMIT / PADOParam.SHARING_PERIOD;

		// User modules must be added to modules before initGalriRo passes the list to task.init.
		userModuleInit();
		initGalriRo();
	}
	
	/**
	 * Rebuilds the task from the current modules list after closing the old viewer and task, then
	 * closes the old log file and opens a new one.
	 */
	public void reconfig(){
		log(name() + " reconfig_pado");
		if(viewer != null)
			viewer.close();
		if(task != null)
			task.close();
		// The old viewer and task are closed first so only one task and one viewer stay open.
		task = new GalriRoTask(false);
		// Failures are only printed; the getInstance calls below still run on the new task.
		try
		{
			task.init(modules);
			task
			.init_p();

		} catch (Exception e)
		{
			e.printStackTrace();
		}

		archive = task.getInstance(Archive.class);
		population = task.getInstance(Population.class);
		completer = task.getInstance(Completer.class);
		optimizer = task.getInstance(Optimizer.class);

		if(PADOParam.GUI){
			viewer = task.getInstance(Viewer.class);
			viewer.optimizationStarted(optimizer);
		}
		// Elapsed time in the final log now counts from this reconfiguration.
		startTime = time();
		// The old log is closed without a summary, and logFileOpen picks the next free number, so
		// the earlier file is kept.
		try { if(boutLog != null) boutLog.close(); } catch (IOException e) {e.printStackTrace();}
		logFileOpen();
	}
	
	public void handleKnowledge(ApplicationKnowledge knew){
		// Knowledge this app posted itself is skipped by comparing its creator with name(); the
		// result of randomReplace is not used.
		if(knew instanceof BestIndividualKnowledge && !knew.creator().equals(name())){
			BestIndividualKnowledge bik = (BestIndividualKnowledge)knew;
			Individual ind = bik.individual;
			if(ind != null){
				if(population.randomReplace(ind)){
				}
			}
		}
		if(knew instanceof ConvergenceKnowledge && !knew.creator().equals(name())){
			ConvergenceKnowledge ck = (ConvergenceKnowledge)knew;
			hmConvergeValue.put(ck.creator(), ck.convergence);
			// The creation time is kept so checkTermination can ignore stale rates.
			hmConvergeTime.put(ck.creator(), new Double(ck.creationTime()));
		}
	}
	
	/**
	 * Checked once per period after curPeriod is incremented: time limit first (only when
	 * positive), then the period count, then convergence.
	 */
	boolean checkTermination(){
		if(PADOParam.TIME_LIMIT <= time() && PADOParam.TIME_LIMIT >0){ 
			println(name() + " MEET TIME LIMIT " +  time());
			log(" TIME LIMIT " + time());
			return true;
		}
		if(curPeriod >= totalPeriod){
			println(name() + " TOTAL STEP EXPIRED");
			log(" TOTAL STEP EXPIRED");
			return true;
		}
		// With LS set the counter is reset every period, so only the time and period limits can
		// end the run.
		if(!PADOParam.LS){
			double convRate = population.convergenceRate();
			
	        if(PADOParam.SHARING){
	        	ConvergenceKnowledge ck = new ConvergenceKnowledge(this);
	        	ck.convergence = new Double(convRate);
	        	postKnowledge(ck);
	        	// The own rate is stored directly because handleKnowledge ignores knowledge from
	        	// this app.
	        	hmConvergeValue.put(ck.creator(), ck.convergence);
	        	hmConvergeTime.put(ck.creator(), ck.creationTime());
	        	double convRateTotal = 0.0;
	        	int cnt = 0;
	        	for(String s : hmConvergeValue.keySet()){
	        		// Only rates fresher than CONV_KNOWLEDGE_EXPIRE_TIME count: fresh rates 0.9
	        		// and 0.7 plus a stale 0.5 average to 0.8, which meets a limit of 0.75.
	        		if(hmConvergeTime.get(s).doubleValue() > time() - PADOParam.CONV_KNOWLEDGE_EXPIRE_TIME){
	        			cnt++;
	        			convRateTotal += hmConvergeValue.get(s).doubleValue();
	        		}
	        	}
	        	// If no rate is fresh, contdConvGen is left as it was.
	        	if(cnt != 0){
	        		println(name() + " Global Convergence Rate: " + convRateTotal / cnt + " among " + cnt);
	        		if(convRateTotal / cnt >= PADOParam.CONVERGE_RATE_LIMIT)
	        			contdConvGen += PADOParam.SHARING_PERIOD;
	        		else
	        			contdConvGen = 0;
	        	}
	        }
	        else{
	        	println(name() + " Convergence Rate : " + convRate);
	        	if(convRate >= PADOParam.CONVERGE_RATE_LIMIT)
	        		contdConvGen += PADOParam.SHARING_PERIOD;
	        	else
	        		contdConvGen = 0;
	        }
		}
		else{
			contdConvGen = 0;
		}
        // With SHARING_PERIOD 10 and CONTD_CONV_GEN_LIMIT 50, five converged periods in a row end
        // the run.
        if(contdConvGen >= PADOParam.CONTD_CONV_GEN_LIMIT){
        	println(name() + " Converge continues " + contdConvGen + " generations");
        	log(" Converge continues " + contdConvGen + " generations");
        	log(" SAME ARCHIVES CONTINUES");
        	return true;
        }

        return false;
	}
	
	void printPop(Population pop){
		Iterator iter = pop.iterator();
		int index = 0;
		while(iter.hasNext()){
			Individual i = (Individual) iter.next();
			println(index + " : " + i.getObjectives());
			index++;
		}
	}
	
	/**
	 * Prints only when PRINT is 1, prefixed by the node's ANSI colour code.
	 */
	void println(String s){
		if(PADOParam.PRINT == 1)
			System.out.println("\033[3"+ (nodeIndex+1) + "m" + s);
	}
	
	void print(String s){
		if(PADOParam.PRINT == 1)
			System.out.print("\033[3"+ (nodeIndex+1) + "m" + s);
	}

	/**
	 * Each execute_p is configured for SHARING_PERIOD generations, which is why generation counts
	 * elsewhere are curPeriod * SHARING_PERIOD; the crossover rate is fixed at 0.95.
	 */
	protected void initGalriRo(){
		ea = new EvolutionaryAlgorithmModule();
		if(PADOParam.GUI)
			gui = new ViewerModule();
		task = new GalriRoTask(false);
		ar = new ArchiveModule();
		mu = new BasicMutateModule();
		logger = new LoggerModule();

		ea.setGenerations(PADOParam.SHARING_PERIOD);
		ea.setAlpha(PADOParam.ALPHA);
		ea.setMu(PADOParam.MU);
		ea.setLambda(PADOParam.LAMDA);
		ea.setCrossoverRate(0.95);
		
		mu.setMutationRate(PADOParam.MUTATION_RATE);

		ar.setCapacity(PADOParam.ARCHIVE_SIZE);
		
		// Appended after any user modules; the viewer module is only included when GUI is on.
		modules.add(ea);		
		modules.add(mu);
		if(PADOParam.GUI)
			modules.add(gui);
		modules.add(ar);
		
		try
		{
			task.init(modules);
			task
			.init_p();

		} catch (Exception e)
		{
			e.printStackTrace();
		}

		archive = task.getInstance(Archive.class);
		population = task.getInstance(Population.class);
		completer = task.getInstance(Completer.class);
		optimizer = task.getInstance(Optimizer.class);

		if(PADOParam.GUI){
			viewer = task.getInstance(Viewer.class);
			viewer.optimizationStarted(optimizer);
		}
		startTime = time();
		logFileOpen();
	}
	//reads parameters from the "param" file
	void readParam(){
		try{
			println("Read file");
			FileReader fr = new FileReader("param");
			if(fr==null) return;
			BufferedReader br = new BufferedReader(fr);
			        	
			String s = br.readLine();
			StringTokenizer st = new StringTokenizer(s);
			PADOParam.NUM_THREADS = Integer.parseInt(st.nextToken());

			st = new StringTokenizer(br.readLine());
			PADOParam.NEIGHBOR_FACILITATOR = st.nextToken();
			//kernel
			st = new StringTokenizer(br.readLine());
			PADOParam.TIME_LIMIT = Integer.parseInt(st.nextToken());
			
			//termination check related
			st = new StringTokenizer(br.readLine());
			PADOParam.GENERATION_LIMIT = Integer.parseInt(st.nextToken());
			st = new StringTokenizer(br.readLine());
			PADOParam.CONVERGE_RATE_LIMIT = Double.parseDouble(st.nextToken());
			st = new StringTokenizer(br.readLine());
			PADOParam.CONTD_CONV_GEN_LIMIT = Integer.parseInt(st.nextToken());
			
			//EA related
			st = new StringTokenizer(br.readLine());
			PADOParam.SHARING_PERIOD = Integer.parseInt(st.nextToken());
			st = new StringTokenizer(br.readLine());
			PADOParam.ALPHA = Integer.parseInt(st.nextToken());
			st = new StringTokenizer(br.readLine());
			PADOParam.MU = Integer.parseInt(st.nextToken());
			st = new StringTokenizer(br.readLine());
			PADOParam.LAMDA = Integer.parseInt(st.nextToken());
			st = new StringTokenizer(br.readLine());
			PADOParam.MUTATION_RATE = Double.parseDouble(st.nextToken());
			
			//knowledge related
			st = new StringTokenizer(br.readLine());
			PADOParam.SHARING_PRBOBABILITY = Double.parseDouble(st.nextToken());
			st = new StringTokenizer(br.readLine());
			PADOParam.CONV_KNOWLEDGE_EXPIRE_TIME = Integer.parseInt(st.nextToken());

			//Single State Iteration
			st = new StringTokenizer(br.readLine());
			PADOParam.SINGLE_STATE_ITERATION = Integer.parseInt(st.nextToken());
			st = new StringTokenizer(br.readLine());
			PADOParam.M = Integer.parseInt(st.nextToken());

			st = new StringTokenizer(br.readLine());
			PADOParam.ARCHIVE_SIZE = Integer.parseInt(st.nextToken());
			
			st = new StringTokenizer(br.readLine());
			// Only the value 1 turns the GUI on.
			if(Integer.parseInt(st.nextToken()) == 1) PADOParam.GUI = true;
			else PADOParam.GUI = false;
			st = new StringTokenizer(br.readLine());
			PADOParam.SNAPSHOT_PERIOD = Integer.parseInt(st.nextToken());
			br.close();

			println("NUM_THREADS: " + PADOParam.NUM_THREADS);
			println("NEIGHBOR_FACILITATOR: " + PADOParam.NEIGHBOR_FACILITATOR);

			//kernel
			println("TIME_LIMIT: " + PADOParam.TIME_LIMIT);

			//termination check related
			println("GENERATION_LIMIT: " + PADOParam.GENERATION_LIMIT);
			println("CONVERGE_RATE_LIMIT: " + PADOParam.CONVERGE_RATE_LIMIT);
			println("CONTD_CONV_GEN_LIMIT: " + PADOParam.CONTD_CONV_GEN_LIMIT);

			//EA related
			println("SHARING_PERIOD: " + PADOParam.SHARING_PERIOD);
			println("ALPHA: " + PADOParam.ALPHA);
			println("MU: " + PADOParam.MU);
			println("LAMDA: " + PADOParam.LAMDA);
			println("MUTATION_RATE: " + PADOParam.MUTATION_RATE);
			
			//knowledge related
			println("SHARING_PRBOBABILITY: " + PADOParam.SHARING_PRBOBABILITY);
			println("CONV_KNOWLEDGE_EXPIRE_TIME: " + PADOParam.CONV_KNOWLEDGE_EXPIRE_TIME);

			//Single State Iteration
			println("SINGLE_STATE_ITERATION: " + PADOParam.SINGLE_STATE_ITERATION);
			println("M: " + PADOParam.M);
			println("ARCHIVE_SIZE: " + PADOParam.ARCHIVE_SIZE);
			println("SNAPSHOT_PERIOD: " + PADOParam.SNAPSHOT_PERIOD);
			
		}
		catch (IOException e) {e.printStackTrace();}

	}

	/**
	 * Picks the first index o with no existing file: if 0_… and 1_… exist, the log becomes 2_….
	 */
	void logFileOpen(){
		File f;
		try{
			f = new File("log");
			if(!f.isDirectory())
				f.mkdir();
			int o = 0;
			String str = "";
			while(true){
				str = "log/" + o + "_" + name() + "_n" + nodeIndex + "_alpha" +PADOParam.ALPHA + "_mu" + PADOParam.MU;
				f = new File(str);

				if(!f.isFile())
					break;
				o++;
			}

			outLog = new FileWriter(str);
			boutLog = new BufferedWriter(outLog);
		}
		catch (IOException e) {e.printStackTrace();}
	}

	/**
	 * Requires boutLog to be open; writes the run summary and the archive's string form, then
	 * closes the writer.
	 */
	void logFileClose(){
		try {
			boutLog.write("Time Start\n");
			boutLog.write("" + (endTime - startTime) + "\n");
			boutLog.write("Time End\n");
			boutLog.write("Total Generation Start\n");
			// Total generations equal curPeriod * SHARING_PERIOD, e.g. 33 periods of 30 give 990.
			boutLog.write("" + curPeriod * PADOParam.SHARING_PERIOD + "\n");
			boutLog.write("Total Generation  End, total snapshot: " + totalTakenSnapshot + "\n");

			boutLog.write("ALPAHT MU LAMDA MR : " + PADOParam.ALPHA + " " + PADOParam.MU +" " + PADOParam.LAMDA +" " +PADOParam.MUTATION_RATE + "\n");
			boutLog.write("SHARING GEN : " + PADOParam.SHARING_PERIOD + "\n");
			boutLog.write("Archive Start " + archive.size() + " \n");
			boutLog.write(""+archive + "\n");
			
			boutLog.write("Archive End\n");
			boutLog.close();
		} catch (IOException e) {e.printStackTrace();}
	}

	/**
	 * Uses the same free-index naming as logFileOpen under "snapshot" with a "_snap" suffix, so
	 * each snapshot gets a new file that is closed after writing.
	 */
	void takeSnapshot(){
		File f; 
		try {
			f = new File("snapshot");
			if(!f.isDirectory())
				f.mkdir();
			int o = 0;
			String str = "";
			while(true){
				str = "snapshot/" + o + "_" + name() + "_n" + nodeIndex + "_alpha" +PADOParam.ALPHA + "_mu" + PADOParam.MU+ "_snap";
				f = new File(str);

				if(!f.isFile())
					break;
				o++;
			}

			outSnapshot = new FileWriter(str);
			boutSnapshot = new BufferedWriter(outSnapshot);
			
			boutSnapshot.write("snap time Start\n");
			boutSnapshot.write("" + time() + "\n");
			boutSnapshot.write("snap time End\n");
			boutSnapshot.write("Total Generation Start\n");
			boutSnapshot.write("" + curPeriod * PADOParam.SHARING_PERIOD + "\n");
			boutSnapshot.write("Total Generation  End\n");

			boutSnapshot.write("ALPAHT MU LAMDA MR : " + PADOParam.ALPHA + " " + PADOParam.MU +" " + PADOParam.LAMDA +" " +PADOParam.MUTATION_RATE + "\n");
			boutSnapshot.write("SHARING GEN : " + PADOParam.SHARING_PERIOD + "\n");
			boutSnapshot.write("Archive Start " + archive.size() + " \n");
			boutSnapshot.write(""+archive + "\n");
			
			boutSnapshot.write("Archive End\n");
			boutSnapshot.close();

		
		} catch (IOException e) {e.printStackTrace();}

	}

	/**
	 * Refreshes and reports the final archive and posts PADOAppEndKnowledge carrying id; unless
	 * CONT_PADO is set it then closes the task and log and terminates the app.
	 */
	class CloseEvent extends ApplicationEvent{
		CyberApplication app;
		CloseEvent(CyberApplication application, double delay){
			super(application, delay);
			app = application;
		}
		public void handle(){
			println(" -END- " + app.name() + ", node index:  " + nodeIndex + ", proceeded generation: " + curPeriod * PADOParam.SHARING_PERIOD + " elapsed time :" + (endTime-startTime)
					+", current time: " + app.time() );
			println("final archive size : " + archive.size());
			
			for(Individual i : archive)
				refresh(i);
			
			PADOAppEndKnowledge end = new PADOAppEndKnowledge(app, id);
			
			postKnowledge(end);
			if(!PADOParam.CONT_PADO)
			{
				task.close();
				logFileClose();
				((PADOApp) app).terminate();
			}
		}
	};

	public class kernelEvent extends ApplicationEvent{
		CyberApplication app;
		public kernelEvent(CyberApplication application, double delay){
			super(application, delay);
			app = application;
		}
		/**
		 * Order matters: the population is completed and merged into the archive before execute_p,
		 * so the archive reflects the population as it stood before this period's generations.
		 */
		public void handle(){
			try{

				preArchive.clear();
				completer.complete(population);
				archive.update(population);
				preArchive.addAll(archive);
				task.execute_p();
				
				print(name() + ", gen: " + curPeriod * PADOParam.SHARING_PERIOD + ", time: " + app.time() + ", # of archive: " + archive.size());
				
				// When M is not 1 this newline goes to System.out even if PRINT is off.
				if(PADOParam.M == 1)	println(", archive value: " + archive);
				else	System.out.println();

				curPeriod++;
				
				// The inner loop refreshes every member once per outer pass, so an archive of n
				// members gets n² refresh calls. Each member is posted on its own with probability
				// SHARING_PRBOBABILITY.
				for( Individual individual : archive )
				{
					for(Individual i : archive)
						refresh(i);
					if(PADOParam.SHARING && PADOParam.SHARING_PRBOBABILITY > random.nextDouble()){
						
						BestIndividualKnowledge bik = new BestIndividualKnowledge(app, app.time() + 600);
						bik.individual = individual;
						
						postKnowledge(bik);
					}
				}
				// Only one snapshot is taken per period: with SNAPSHOT_PERIOD 100 and two
				// snapshots taken, the next comes once time exceeds 300.
				if(app.time() > (totalTakenSnapshot+1) * PADOParam.SNAPSHOT_PERIOD){
					println("!!take snapshot!! time: " + app.time());
					takeSnapshot();
					totalTakenSnapshot++;
				}
				// Continuing cancels any pending CloseEvent; the next period is posted with delay
				// 0 in real mode and 1 otherwise.
				if(!checkTermination()){
					if(lastCloseEvent != null){
						lastCloseEvent.cancel();
						lastCloseEvent = null;
					}
					if(Param.RealMode)
						postEvent(new kernelEvent(app, 0));
					else
						postEvent(new kernelEvent(app, 1));
				}
				else{
					endTime = app.time();
					// endTime is updated on every terminating period, but only the first posts a
					// CloseEvent.
					if(lastCloseEvent == null){
						lastCloseEvent = new CloseEvent(app, 0);
						postEvent(lastCloseEvent);
					}
				}
			} catch (Exception e) {e.printStackTrace();}
		}
	};
}
